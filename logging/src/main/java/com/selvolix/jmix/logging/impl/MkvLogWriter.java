/*
 * Writes log entries to an MkvLog that an IMkvLogFactory builds on the first log call, then keeps
 * that log for later calls.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;

class MkvLogWriter implements ILogWriter {

    private volatile MkvLog mkvLog;
    private final IMkvLogFactory logFactory;

    MkvLogWriter(final IMkvLogFactory logFactory) {
        this.logFactory = logFactory;
    }

    MkvLogWriter() {
        this(new MkvLogFactory());
    }

    @Override
    public final void log(final LogLevel level, final String message, final Throwable t) {
        // A null log means none could be made yet, so the entry is dropped rather than queued.
        final MkvLog mkvLog = getMkvLog();
        if (mkvLog != null) {
            if (t == null)
                mkvLog.add(level.getMkvIntLevel(), message);
            else
                mkvLog.add(level.getMkvIntLevel(), message, t);
        }
    }

    /**
     * Double-checked locking on the volatile field lets only one thread build the log. If the
     * factory returns null the field stays null, so the next call asks again.
     */
    private MkvLog getMkvLog() {
        if (mkvLog == null) {
            synchronized (this) {
                if (mkvLog == null) {
                    mkvLog = logFactory.makeMkvLog();
                }
            }
        }
        return mkvLog;
    }
}
