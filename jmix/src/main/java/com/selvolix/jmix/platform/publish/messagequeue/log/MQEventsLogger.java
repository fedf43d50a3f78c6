/*
 * Writes one structured log entry per message-queue event: each method sets the priority from its
 * LogLevel, then the logger key, an action name and the queue name, adds event-specific tokens and
 * closes the entry with end(). The queue name, type, key, logger, level and tracing strategy are
 * fixed at construction and shared by all entries. Put entries also hand the supply to the tracing
 * strategy, which decides how much of it is written.
 */
package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.google.common.collect.ImmutableList;
import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A default implementation of {@link IMQEventsLoggingStrategy} that simply log whenever a
 * {@link #logPut(MkvSupply, String, MkvMQAction) put(...)} occurs, at the level
 * defined by the given {@link LogLevel}.
 */
class MQEventsLogger
    implements
        IMQEventsLoggingStrategy {

    /**
     * Chosen once; MQEventsLoggingStrategyFactory creates this logger only when the level is
     * enabled at that moment.
     */
    private final LogLevel level;

    private final ISupplyTracingStrategy tracingStrategy;

    private final ILogger logger;
    private final String queueName;
    private final String loggerKey;
    private final IJmixType mqType;

    public MQEventsLogger(String queueName,
                          IJmixType mqType,
                          String loggerKey,
                          ILogger logger, 
                          LogLevel logLevel,
            ISupplyTracingStrategy supplyDumpStrategy) {
        this.queueName = queueName;
        this.mqType = mqType;
        this.loggerKey = loggerKey;
        this.logger = logger;
        this.level = logLevel;
        this.tracingStrategy = supplyDumpStrategy;
    }

    private String getLoggerKey() {
        return this.loggerKey;
    }

    protected String getQueueName() {
        return this.queueName;
    }

    @Override
    public void logClose() {
        level.log(logger);
        logger.key(getLoggerKey());
        logger.action("Close");
        logger.token("MQ", getQueueName());
        logger.end();    }

    @Override
    public void logDestroy() {
        level.log(logger);
        logger.key(getLoggerKey());
        logger.action("Destroy");
        logger.token("MQ", getQueueName());
        logger.end();    }

    @Override
    public void logPutUserAction(String userAction)
    {
        level.log(logger);
        logger.key(getLoggerKey());
        // User actions are logged under the USER action name, with the caller's text as a separate
        // token.
        logger.action(MkvMQAction.USER.toString());
        logger.token("MQ", getQueueName());
        logger.token("User Action", userAction);
        logger.end();    
    }

    @Override
    public void logFlush()
    {
        // Flush entries call low(INFO) before also applying the configured level.
        logger.low(TracePriority.INFO);
        level.log(logger);
        logger.key(getLoggerKey());
        logger.action("Flush");
        logger.token("MQ", getQueueName());
        logger.end();
    }
    
    @Override
    public void logPut(MkvMQAction action)
    {
        level.log(logger);
        logger.key(getLoggerKey());
        logger.action(action.toString());
        logger.token("MQ", getQueueName());
        logger.end();    

    }
    
    @Override
    public void logPut(MkvSupply supply, String record, MkvMQAction action)
    {
        // Delegates with an empty immutable list, so no extra tokens are written.
        logPut(supply, record, action, ImmutableList.<LogToken> of());
    }

    @Override
    public void logPut(MkvSupply supply,
            String record,
            MkvMQAction action,
            List<LogToken> additionalTokens)
    {
        level.log(logger);
        logger.key(getLoggerKey());
        // A null action is logged as ADD, and a null record is logged as an empty string.
        logger.action((action == null) ? MkvMQAction.ADD.toString() : action.toString());
        logger.token("MQ", getQueueName());
        logger.token("RecordId", StringUtils.defaultString(record));
        // Extra tokens appear in list order between RecordId and the supply trace; the list must
        // not be null or the loop throws a NullPointerException.
        for (LogToken logToken : additionalTokens) {
            logToken.dump(logger);
        }
        tracingStrategy.traceSupply(supply, mqType, logger);
        logger.end();    
        
    }

    @Override
    public void logSetError(String errorMsg)
    {
        level.log(logger);
        logger.key(getLoggerKey());
        logger.action("SetError");
        logger.token("MQ", getQueueName());
        logger.token("Error", errorMsg);
        logger.end();    
    }

    /**
     * Maps a level name to the ILogger calls that set an entry's priority and that report whether
     * that priority is enabled.
     */
    public static enum LogLevel
    {
        HIGH
        {
            @Override
            public void log(ILogger logger)
            {
                logger.high();
            }

            @Override
            public boolean isEnabled(ILogger logger)
            {
                return logger.isHighLevelEnabled();
            }
        },
        MEDIUM
        {
            @Override
            public void log(ILogger logger)
            {
                logger.medium();
            }

            @Override
            public boolean isEnabled(ILogger logger)
            {
                return logger.isMediumLevelEnabled();
            }
        },
        LOW
        {
            @Override
            public void log(ILogger logger)
            {
                // LOW always uses the INFO priority.
                logger.low(TracePriority.INFO);
            }

            @Override
            public boolean isEnabled(ILogger logger)
            {
                return logger.isLowLevelEnabled();
            }
        };

        public static LogLevel[] copyValues()
        {
            // Returns a fresh copy, so callers may change the array without affecting the enum.
            return values().clone();
        }

        public static LogLevel fromName(String name)
        {
            // Throws IllegalArgumentException for an unknown name and NullPointerException for
            // null.
            return Enum.valueOf(LogLevel.class, name);
        }

        public abstract void log(ILogger logger);

        public abstract boolean isEnabled(ILogger logger);
    }
}
