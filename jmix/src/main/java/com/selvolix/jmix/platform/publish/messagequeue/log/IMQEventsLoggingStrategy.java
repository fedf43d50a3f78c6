package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.List;

/**
 * An {@link IMQEventsLoggingStrategy} is responsible to log each {@link #logPut(MkvSupply,
 * String,MkvMQAction) put(...)} event
 * {@link #logPut(MkvSupply, String,MkvMQAction, List) with} the given {@link MkvSupply}
 * (and
 * {@link  LogToken additional info if
 * needed}).
 * 
 * @see IMQEventsLoggingStrategyFactory
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQEventsLoggingStrategy
{

    void logClose();

    void logDestroy();

    void logPutUserAction(String userAction);

    void logFlush();

    /**
     * Logs an action with no supply or record attached.
     */
    void logPut(MkvMQAction action);

    void logPut(MkvSupply supply, String record, MkvMQAction action);

    /**
     * Log an <code>MQ.put(supply, record, action, extra)</code> event
     * @param supply
     * @param record
     * @param action
     * @param extra - This parameter must not be {@code null}, but acceptable values
     *            are **both** {@link com.google.common.collect.ImmutableList#of()} or a list of
     *            nested {@link LogToken} where, for example, the first element can be
     *            {@link LogToken}.of("callId", {@code value})
     */
    void logPut(MkvSupply supply, String record, MkvMQAction action, List<LogToken> extra);

    void logSetError(String errorMsg);

    /**
     * One key/value pair added to a put event. For example, LogToken.of("callId", 7) prints as
     * "callId {7}".
     */
    @Keep
    @KeepPublicClassMemberNames
    static class LogToken {

        private final String key;
        /**
         * May be any object, including null, which toString shows as "null".
         */
        private final Object value;

        public static LogToken of(String key, Object value) {
            return new LogToken(key, value);
        }

        public LogToken(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public void dump(ILogger logger) {
            logger.token(this.key, this.value);
        }

        @Override
        public String toString() {
            return key + " {" + value + "}";
        }
    }

}
