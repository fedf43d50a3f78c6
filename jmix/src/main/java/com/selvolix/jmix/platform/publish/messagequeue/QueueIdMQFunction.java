package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunction;
import com.selvolix.jmix.platform.publish.PublishableFunction;
import com.selvolix.jmix.platform.publish.messagequeue.impl.MQFunctionListenerFactory;
import com.selvolix.jmix.platform.publish.messagequeue.impl.PublishableMQFunctionListenerFactory;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Queue Id MQ Function
 *
 * Builds a message queue ("message-queue-based publishable function") whose
 * first parameter binds to the message queue name on which the response should
 * be sent back
 *
 * @see MQFunction
 *
 */
@Keep
@KeepPublicClassMemberNames
public class QueueIdMQFunction extends MQFunction {

    /**
     * Creates an instance of {@link QueueIdMQFunction}
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client
     *        that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with
     *        , i.e. the one to be used to get an instance of
     *        {@link IJmixValueFactory}
     * @param name the name of this {@link QueueIdMQFunction}
     * @param mqType the Message Queue type of this {@link QueueIdMQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     * @throws MkvException in case of an error
     * @deprecated in favor of
     *             {@link #QueueIdMQFunction(String, String, String, IJmixType, IMkvMQManager)}
     */
    @Deprecated
    public QueueIdMQFunction(final String source, final String currency, final String name, final IMkvType mqType, final IMkvMQManager manager) throws MkvException {
        // Currency reaches only the listener factory; the function itself is built from source and
        // name.
        this(new MQFunctionListenerFactory(manager, currency, source, mqType), new PublishableFunction(source, name));
    }

    /**
     * Creates an instance of {@link QueueIdMQFunction}
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client
     *            that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with
     *            , i.e. the one to be used to get an instance of
     *            {@link IJmixValueFactory}
     * @param name the name of this {@link QueueIdMQFunction}
     * @param mqType the Message Queue type of this {@link QueueIdMQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     * @throws MkvException in case of an error
     */
    public QueueIdMQFunction(final String source, final String currency, final String name, final IJmixType mqType, final IMkvMQManager manager) throws MkvException {
        this(new MQFunctionListenerFactory(manager, currency, source, mqType), new PublishableFunction(source, name));
    }

    /**
     * Creates an instance of {@link QueueIdMQFunction}
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client
     *            that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with
     *            , i.e. the one to be used to get an instance of
     *            {@link IJmixValueFactory}
     * @param name the name of this {@link QueueIdMQFunction}
     * @param mqTypeFactory the Message Queue type factory of this
     *            {@link QueueIdMQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     * @throws MkvException in case of an error
     */
    public QueueIdMQFunction(final String source, final String currency, final String name, final IMQTypeFactory mqTypeFactory, final IMkvMQManager manager) throws MkvException {
        this(new MQFunctionListenerFactory(manager, currency, source, mqTypeFactory), new PublishableFunction(source, name));
    }

    /**
     * Package-private constructor for internal usage
     *
     * @param listenerFactory the factory stored to use create function listener
     *            during the publication
     * @param function the {@link IPublishableFunction} wrapped by this object
     */
    QueueIdMQFunction(final PublishableMQFunctionListenerFactory listenerFactory, final IPublishableFunction function) throws MkvException {
        // Every public constructor ends here, so each instance gets the MQ_ID parameter.
        super(listenerFactory, function);
        // MQ_ID is added before any caller parameter can be, so it comes first. For example, if
        // the caller then adds "a" and "b", the order is MQ_ID, "a", "b".
        addParamString(MQ_ID);
    }
}
