/*
 * Creates the logging strategy for each message queue from settings collected by a Builder: a log
 * level, a supply tracing strategy and a logger. Builder setters return the builder for chaining
 * and the last call for a setting wins, so customSupplyDumping followed by dumpSupply(true) ends
 * with the default tracing. build() copies the settings into an immutable factory, and create()
 * checks the level against the logger on every call, returning the shared no-op strategy when that
 * level is disabled.
 */
package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.jmix.platform.log.LoggingSupplyTracingStrategy;
import com.selvolix.jmix.platform.log.NullSupplyTracingStrategy;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

public class MQEventsLoggingStrategyFactory
    implements IMQEventsLoggingStrategyFactory
{

    @Keep
    @KeepPublicClassMemberNames
    public static class Builder {

        /**
         * Each Builder creates its own logger unless withLogger replaces it.
         */
        private ILogger logger = new JmixLogFactory().createLogger();

        private MQEventsLogger.LogLevel logLevel = MQEventsLogger.LogLevel.HIGH;

        private ISupplyTracingStrategy tracingStrategy = new LoggingSupplyTracingStrategy(); //default

        public  Builder() {}
        
        public Builder logAtLowLevel() {
            this.logLevel = MQEventsLogger.LogLevel.LOW;
            return this;
        }

        public Builder logAtMediumLevel() {
            this.logLevel = MQEventsLogger.LogLevel.MEDIUM;
            return this;
        }

        public Builder logAtHighLevel() {
            this.logLevel = MQEventsLogger.LogLevel.HIGH;
            return this;
        }

        public Builder dumpSupply(boolean dump) {
            // false selects NullSupplyTracingStrategy; true selects the same logging strategy as
            // the default.
            this.tracingStrategy = dump ? new LoggingSupplyTracingStrategy() : new NullSupplyTracingStrategy();
            return this;
        }

        public Builder customSupplyDumping(ISupplyTracingStrategy supplyTracingStrategy) {
            this.tracingStrategy = supplyTracingStrategy;
            return this;
        }

        public Builder withLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        public MQEventsLoggingStrategyFactory build()
        {
            return new MQEventsLoggingStrategyFactory(this);
        }

    }

    private final MQEventsLogger.LogLevel logLevel;

    private final ISupplyTracingStrategy tracingStrategy;

    private final ILogger logger;

    private MQEventsLoggingStrategyFactory(final Builder builder) {
        this(builder.logLevel, builder.tracingStrategy, builder.logger);
    }

    MQEventsLoggingStrategyFactory(MQEventsLogger.LogLevel logLevelStrategy,
                                  ISupplyTracingStrategy supplyDumpStrategy,
                                  ILogger logger)
    {
       this.logLevel = logLevelStrategy;
       this.tracingStrategy = supplyDumpStrategy;
       this.logger = logger;
    }

    @Override
    public IMQEventsLoggingStrategy create(String queueName, IJmixType mqType, String loggerKey) {
        final IMQEventsLoggingStrategy result;
        // Example: with logAtLowLevel() and a logger whose low level is off, every queue gets
        // NoOpMQEventsLoggingStrategy.INSTANCE; the check is not repeated later, so a strategy
        // created while the level was off stays silent.
        if (!this.logLevel.isEnabled(this.logger)) {
            result = NoOpMQEventsLoggingStrategy.INSTANCE;
        } else {
            result = new MQEventsLogger(queueName, mqType, loggerKey, this.logger, this.logLevel, this.tracingStrategy);
        }
        return result;
    }

}
