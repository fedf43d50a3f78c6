/*
 * A single-instance enum that implements every IMQEventsLoggingStrategy method with an empty body,
 * so callers can log unconditionally while nothing is written.
 */
package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;

import java.util.List;

enum NoOpMQEventsLoggingStrategy
    implements
        IMQEventsLoggingStrategy {
    INSTANCE;

    public static NoOpMQEventsLoggingStrategy[] copyValues() {
        // Returns a fresh copy of the one-element values array.
        return values().clone();
    }

    public static NoOpMQEventsLoggingStrategy fromName(String name) {
        // Only "INSTANCE" resolves; any other name throws IllegalArgumentException, and null
        // throws NullPointerException.
        return Enum.valueOf(NoOpMQEventsLoggingStrategy.class, name);
    }

    @Override
    public void logClose() {
    }

    @Override
    public void logDestroy() {
    }

    @Override
    public void logPutUserAction(String userAction)
    {
    }

    @Override
    public void logFlush()
    {
    }

    @Override
    public void logPut(MkvMQAction action)
    {
    }

    @Override
    public void logPut(MkvSupply supply, String record, MkvMQAction action)
    {
    }

    @Override
    public void logPut(MkvSupply supply,
            String record,
            MkvMQAction action,
            List<LogToken> extra)
    {
    }
    
    @Override
    public void logSetError(String errorMsg)
    {
    }
}
