/*
 * Forwards every IMQWrapper operation, plus toString, to one wrapped instance, so a subclass can
 * override only the calls it wants to change and inherit plain delegation for the rest. The
 * wrapped instance is fixed at construction and shared by all calls. Because setMkvMQ is final,
 * injecting the underlying queue always reaches the wrapped object.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQ;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executor;

@Keep
@KeepPublicClassMemberNames
public abstract class AbstractMQDecorator implements IMQWrapper {

    /**
     * Target of each delegated call. The constructor stores it without a check, so a null here
     * fails with a NullPointerException on the first forwarded call.
     */
    private final IMQWrapper wrapped;

    public AbstractMQDecorator(final IMQWrapper wrapper) {
        this.wrapped = wrapper;
    }

    @Override
    public void destroy() {
        wrapped.destroy();
    }

    @Override
    public void flush() throws MkvException {
        wrapped.flush();
    }

    @Override
    public void close(final int timeout) {
        wrapped.close(timeout);
    }

    @Override
    public String getType() {
        return wrapped.getType();
    }

    @Override
    public String getName() {
        return wrapped.getName();
    }

    @Override
    public Executor getExecutor() {
        return wrapped.getExecutor();
    }

    @Override
    @Deprecated
    public final void setMkvMQ(IMkvMQ mq) {
        wrapped.setMkvMQ(mq);
    }

    @Override
    public void kill() throws MkvException {
        wrapped.kill();
    }

    @Override
    public void batchStart() throws MkvException {
        wrapped.batchStart();
    }

    @Override
    public void batchEnd() throws MkvException {
        wrapped.batchEnd();
    }

    @Override
    public void setError(final int errCode,final String errorMessage) throws MkvException {

        wrapped.setError(errCode, errorMessage);
    }

    @Override
    public String toString() {
        // String.valueOf renders a null wrapped instance as "null" instead of throwing.
        return String.valueOf(wrapped);
    }

    @Override
    public void setUserAction(IUserAction userAction) throws MkvException {
        wrapped.setUserAction(userAction);
    }
}
