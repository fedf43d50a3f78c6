/*
 * Maps a SupplyLogLevel to a strategy that reports whether the logger is enabled at that level and
 * opens a trace entry at that level. Callers check isEnabled, call log, then add key and tokens
 * and end the entry themselves, as RecordSubscription does. The map is built once in a static
 * block and cannot change afterwards.
 */
package com.selvolix.jmix.subscribe.impl;

import com.google.common.collect.ImmutableMap;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.SupplyLogLevel;

import java.util.Map;

class SupplyLogging
{


    private static final Map<SupplyLogLevel, LogStrategy> strategies;


    /**
     * NONE, LOW, MEDIUM and HIGH each get one strategy, and every entry after the first just
     * chooses a different logger level.
     */
    static
    {

        ImmutableMap.Builder<SupplyLogLevel, LogStrategy> builder = ImmutableMap.builder();
        builder.put(SupplyLogLevel.NONE, new NoOpStrategy());
        builder.put(SupplyLogLevel.LOW, new LowStrategy());
        builder.put(SupplyLogLevel.MEDIUM, new MediumStrategy());
        builder.put(SupplyLogLevel.HIGH, new HighStrategy());
        strategies = builder.build();
    }


    public static boolean isEnabled(SupplyLogLevel level, ILogger logger)
    {

        LogStrategy strategy = strategyFor(level);

        return strategy.isEnabled(logger);
    }

    public static void log(SupplyLogLevel level, ILogger logger)
    {
        LogStrategy strategy = strategyFor(level);
        strategy.log(logger);
    }

    private static LogStrategy strategyFor(SupplyLogLevel level)
    {
        // A level without an entry, such as null, falls back to NONE, so supply logging stays off
        // rather than failing.
        return strategies.containsKey(level) ? strategies.get(level) : strategies.get(SupplyLogLevel.NONE);
    }


    private static interface LogStrategy
    {


        boolean isEnabled(ILogger logger);

        void log(ILogger logger);
    }


    /**
     * Reports disabled, so callers that check isEnabled first never reach its empty log.
     */
    private static final class NoOpStrategy implements LogStrategy
    {


        @Override
        public void log(ILogger logger)
        {
        }

        @Override
        public boolean isEnabled(ILogger logger)
        {
            return false;
        }
    }


    private static final class LowStrategy implements LogStrategy
    {


        @Override
        public void log(ILogger logger)
        {
            logger.low();
        }

        @Override
        public boolean isEnabled(ILogger logger)
        {
            return logger.isLowLevelEnabled();
        }
    }


    private static final class MediumStrategy implements LogStrategy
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
    }


    private static final class HighStrategy implements LogStrategy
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
    }


    /**
     * Private, since the class exposes only static helpers.
     */
    private SupplyLogging()
    {
    }
}
