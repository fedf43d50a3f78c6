/*
 * Base for queue wrappers that create the underlying IMkvMQ lazily through an MkvMQFactory on the
 * first call that needs it. They then send control actions, errors and user actions to that queue
 * and report each one to a per-queue logging strategy. Writing operations (flush, batch markers,
 * kill, errors, user actions) go through getOrCreateMkvMQ. Close, destroy and getName act only on
 * a queue that already exists; otherwise they do nothing or return null. Each send comes before
 * its log call, so a send that throws is not logged.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategy;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQ;

import java.util.concurrent.Executor;

import org.apache.commons.lang.Validate;

abstract class AbstractMQWrapper implements IMQWrapper {

    /**
     * Null until the first write or a setMkvMQ call. It is volatile so that close, destroy and
     * getName on other threads see a queue created under the lock.
     */
    private volatile IMkvMQ mkvMQ;

    private volatile Executor executor;

    private final ILogger logger;

    private final String queueName;
    private final IJmixType type;
    private final MkvMQFactory creator;
    private final IMQEventsLoggingStrategy loggingStrategy;

    AbstractMQWrapper(final MkvMQFactory creator, IJmixType type, final String qName,
            IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory,
            String loggerKey, ILogger logger) {
        // Rejects a null creator, queue name or type up front. The logging strategy factory is not
        // in this check, but it is dereferenced below, so a null one still fails during
        // construction.
        Validate.noNullElements(new Object[] { creator, qName, type });
        this.creator = creator;
        this.queueName = qName;
        this.type = type;
        this.logger = logger;
        this.loggingStrategy = mqEventsLoggingStrategyFactory.create(qName, type, loggerKey);
    }

    protected final String getQueueName() {
        return this.queueName;
    }

    protected final IMQEventsLoggingStrategy getLoggingStrategy() {
        return loggingStrategy;
    }

    @Override
    public final void close(int timeout) {
        // Reads the volatile field once into a local, so the null check and the close act on the
        // same instance even if setMkvMQ swaps it concurrently.
        final IMkvMQ mq = this.mkvMQ;
        if (mq != null) {
            mq.close(timeout);
            logClose();
        }
    }

    protected final void logClose() {
        this.loggingStrategy.logClose();
    }

    @Override
    public final void destroy() {
        final IMkvMQ mq = this.mkvMQ;
        if (mq != null) {
            mq.destroy();
            logDestroy();
        }
    }

    protected final void logDestroy() {
        this.loggingStrategy.logDestroy();
    }

    @Override
    public final String getName() {
        return this.mkvMQ != null ? this.mkvMQ.getName() : null;
    }

    @Override
    public final String getType() {
        return this.type.getName();
    }

    @Override
    public final void setError(final int errCode, final String errorMessage) throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();
        // The text is the numeric code, then the parser's code-message delimiter, then the
        // message. For example, code 5 with message busy gives 5, the delimiter, then busy. A null
        // message becomes the text "null" through String.valueOf.
        final String errorMsg = errCode + DefaultFunctionCallResultParser.DEFAULT_CODE_MESSAGE_DELIMITER
                + String.valueOf(errorMessage);
        mq.setError(errorMsg);
        logSetError(errorMsg);
    }

    protected final void logSetError(String errorMsg) {
        this.loggingStrategy.logSetError(errorMsg);
    }

    @Override
    public final void flush() throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();
        mq.flush();
        logFlush();
    }

    protected final void logFlush() {
        this.loggingStrategy.logFlush();
    }

    /**
     * Synchronized so that two threads making the first write cannot both call the creator. If the
     * creator throws, the field stays null and the next write retries the creation.
     */
    protected final synchronized IMkvMQ getOrCreateMkvMQ() throws MkvException {
        if (this.mkvMQ == null) {
            this.mkvMQ = this.creator.create(this.queueName, this.type);
        }
        return this.mkvMQ;
    }

    @Override
    public final Executor getExecutor() {
        return this.executor;
    }

    protected final void setExecutor(final Executor exec) {
        this.executor = exec;
    }

    @Override
    @Deprecated
    public final void setMkvMQ(final IMkvMQ mq) {
        this.mkvMQ = mq;
    }

    protected final void logPut(MkvMQAction mqAction) {
        this.loggingStrategy.logPut(mqAction);
    }

    @Override
    public final void batchStart() throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();

        mq.put(MkvMQAction.BATCHSTART);
        logBatchStart();
    }

    protected final void logBatchStart() {
        logPut(MkvMQAction.BATCHSTART);
    }

    @Override
    public final void kill() throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();
        mq.put(MkvMQAction.KILL);
        logKill();
    }

    protected final void logKill() {
        logPut(MkvMQAction.KILL);
    }

    @Override
    public final void batchEnd() throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();

        mq.put(MkvMQAction.BATCHEND);
        logBatchEnd();
        // Ending a batch also flushes, so the BATCHEND marker and everything put before it go out
        // without a separate flush call. The flush logs its own event after the batch-end entry.
        flush();
    }

    protected final void logBatchEnd() {
        logPut(MkvMQAction.BATCHEND);
    }

    @Override
    public String toString() {
        // Prints the queue name given at construction, not the name reported by the underlying
        // queue, so it works before the queue exists.
        return String.valueOf(this.queueName);
    }

    @Override
    public void setUserAction(IUserAction userAction) throws MkvException {
        final IMkvMQ mq = getOrCreateMkvMQ();
        final String userActionStr = formatUserAction(userAction);
        mq.putUserAction(userActionStr);
        logPutUserAction(userActionStr);
    }

    protected final void logPutUserAction(String userActionStr) {
        this.loggingStrategy.logPutUserAction(userActionStr);
    }

    private String formatUserAction(IUserAction userAction) {
        // The queue is obtained before these checks run, but nothing is put on it unless both code
        // and message are non-null. For example, code 7 with message done is sent as 7:done.
        Validate.notNull(userAction.getUserCode(), "Code can not be null.");
        Validate.notNull(userAction.getUserMessage(), "Message can not be null.");

        return userAction.getUserCode() + ":" + userAction.getUserMessage();
    }
}
