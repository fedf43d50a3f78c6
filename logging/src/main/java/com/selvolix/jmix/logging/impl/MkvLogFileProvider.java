/*
 * Supplies MkvLog files from the legacy log manager of an injected IMkv. It reuses a file already
 * registered under the requested name and creates one with the given QoS otherwise.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.mkv.qos.MkvLogFileQoS;
import com.selvolix.mkv_wrappers.ILegacyMkvLogManager;
import com.selvolix.mkv_wrappers.IMkv;

import javax.inject.Inject;

class MkvLogFileProvider implements IMkvLogFileFactory {

    private IMkv mkv = null;

    @Inject
    public MkvLogFileProvider(final IMkv mkvInstance) {
        mkv = mkvInstance;
    }

    @Override
    public final MkvLog makeMkvLogFile(final String logFileName, final MkvLogFileQoS mkvLogQOS) {

        // No file is made while the IMkv is not valid, and MkvLogWriter then drops the entry.
        if (!mkv.isValid())
            return null;

        final ILegacyMkvLogManager logManager = mkv.getLegacyLogManager();

        // An existing file is returned as it is, so the QoS passed in applies only when the file
        // is created.
        return logManager.getLogFile(logFileName) == null ? logManager.createLogFile(logFileName,
                mkvLogQOS) : logManager.getLogFile(logFileName);

    }
}
