package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.mkv.properties.MkvIntProperty;
import com.selvolix.mkv.qos.MkvLogFileQoS;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvProperties;
import com.selvolix.mkv_wrappers.impl.DynamicMkvImpl;

/**
 * Creates MkvLog instances according to specific configurations
 */
public final class MkvLogFactory implements IMkvLogFactory {

    private final ILogSettings loggingProperties;
    private final ILogThresholdProperty levelProperty;
    private final IMkvLogFileFactory logManager;

    /**
     * Create a new MkvLog that writes to the file configured in the logging
     * properties with a first level filter defined by the levelProperty.
     * 
     * @param logManager
     * @param loggingProperties
     * @param levelProperty
     * @param mkv
     */
    public MkvLogFactory(final IMkvLogFileFactory logManager, final ILogSettings loggingProperties,
            final ILogThresholdProperty levelProperty, final IMkv mkv) {
        this.loggingProperties = loggingProperties;
        this.levelProperty = levelProperty;
        this.logManager = logManager;
        registerProperties(mkv);
    }

    /**
     * Create a new MkvLog that writes to the file configured in the logging
     * properties with a first level filter defined by the levelProperty.
     * 
     * @param mkvInstance
     */
    public MkvLogFactory(final IMkv mkvInstance) {
        // mkvInstance is used only by the file provider. The threshold property and property
        // registration each get their own DynamicMkvImpl.
        this(new MkvLogFileProvider(mkvInstance), new MkvLogSettings(),
                new LogThresholdProperty(
                        new DynamicMkvImpl()), new DynamicMkvImpl());
    }

    public MkvLogFactory() {
        this(new DynamicMkvImpl());
    }

    /**
     * Registration failures are swallowed so that a RuntimeException here never stops the factory
     * from being built. The log then runs on the defaults.
     */
    private void registerProperties(final IMkv mkv) {
        try {
            final IMkvProperties properties = mkv.getProperties();
            properties.registerProperty(new MkvIntProperty(MkvLogSettings.FLUSH_INTERVAL_PROPERTY, MkvLogSettings.DEFAULT_FLUSH_INTERVAL,
                    "Logging flush interval(millis)"));
            properties.registerProperty(new MkvIntProperty(MkvLogSettings.BUFFER_LIMIT_PROPERTY, MkvLogSettings.DEFAULT_BUFFER_LIMIT_MB,
                    "Logging Buffer Size(MB)"));
            properties.registerProperty(levelProperty);
        } catch (final RuntimeException e) {
        }
    }

    @Override
    public MkvLog makeMkvLog() {

        final MkvLogFileQoS mkvLogQOS = new MkvLogFileQoS();

        // LOW is used when reading the threshold throws, which matches the property's own default.
        LogLevel level = LogLevel.LOW;
        try {
            level = levelProperty.getValue();
        } catch (final Exception e) {
            // Nothing to do
        }
        mkvLogQOS.setLevel(level.getMkvIntLevel());

        // The log is written asynchronously, flushed at the configured interval (millis) or when
        // the buffer reaches its limit (MB).
        mkvLogQOS.setAsynchronousMode(loggingProperties.getFlushInterval(), loggingProperties.getBufferLimit());
        mkvLogQOS.setMaxLogSize(loggingProperties.getMaxLogSize());

        // The file factory may return null. Callers treat that as no log being available yet.
        return logManager.makeMkvLogFile(loggingProperties.getLogName(), mkvLogQOS);
    }
}
