/*
 * Operations on one message queue: lifecycle calls (flush, close, destroy), control actions (batch
 * start and end, kill), error and user-action messages, and access to its name, type and executor.
 * In this package, AbstractMQWrapper implements them over a lazily created queue and
 * AbstractMQDecorator forwards them.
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
public interface IMQWrapper {

    void destroy();

    void flush() throws MkvException;

    void close(int timeout);

    String getType();

    String getName();

    Executor getExecutor();

    @Deprecated
    void setMkvMQ(IMkvMQ mq);

    void kill() throws MkvException;

    void batchStart() throws MkvException;

    void batchEnd() throws MkvException;

    void setError(int errCode, String errorMessage) throws MkvException;
    
        /**
     * Formattato come:
     * <br>
     * $codice:$messaggio
     */
    void setUserAction(IUserAction userAction) throws MkvException;
}
