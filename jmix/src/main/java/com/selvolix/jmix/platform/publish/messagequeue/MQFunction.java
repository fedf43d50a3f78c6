package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunction;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionListener;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.PublishableFunction;
import com.selvolix.jmix.platform.publish.messagequeue.impl.MQFunctionListenerFactory;
import com.selvolix.jmix.platform.publish.messagequeue.impl.PublishableMQFunctionListenerFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.MQEventsLoggingStrategyFactory;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.lang.Validate;

/**
 * Basic implementation of {@link IMQFunction}.
 * <p>
 * To postpone creation of the Message Queue and its wrapper until the first
 * user come in and subscribe you need to use
 * {@link MQFunction#createQueueLazily()}
 * <p>
 * To turn on debugging of Message Queue requests and responses use
 * {@link MQFunction#setMQEventsLoggingStrategyFactory(IMQEventsLoggingStrategyFactory)}
 *
 */
@Keep
@KeepPublicClassMemberNames
public class MQFunction implements IMQFunction {
    private final IPublishableFunction function;
    private final PublishableMQFunctionListenerFactory listenerFactory;
    /**
     * Null until one of the set*Listener methods runs; publish() rejects a null listener.
     */
    private IPublishableMQFunctionListener listener;
    /**
     * Stays the default provider unless setQueueIdProvider replaces it.
     */
    private IMessageQueueIdProvider queueIdProvider = new DefaultMessageQueueIdProvider();
    private MkvMQConf mqConf;
    /**
     * False by default, so the queue is created at publish time. createQueueLazily sets it to
     * true, and nothing here sets it back.
     */
    private boolean lazyQueueCreation;
    private IMQEventsLoggingStrategyFactory eventsLoggingStrategyFactory;
    /**
     * Volatile so a value written by setExecutor is visible to a publish() running on another
     * thread. It is handed to the listener as is, including when it is still null.
     */
    private volatile IPublishableFunctionCallbackExecutor executor = null;

    /**
     * The default flow size to be applied to the Message Queue
     */
    public static final int DEFAULT_FLOW_SIZE = 2048;

    /**
     * Creates an instance of this {@link MQFunction}.
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with, i.e. the one to be used to get an instance of {@link com.selvolix.jmix.core.IJmixValueFactory}
     * @param name the name of this {@link MQFunction}
     * @param mqType the Message Queue type of this {@link MQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     *
     * @throws MkvException in case of an error
     *
     * @deprecated in favor of {@link #MQFunction(String, String, String, IJmixType, IMkvMQManager)}
     */
    @Deprecated
    public MQFunction(String source, String currency, String name, IMkvType mqType, IMkvMQManager manager) throws MkvException {
        // All public constructors use a logging strategy factory built with no options, until
        // setMQEventsLoggingStrategyFactory replaces it.
        this(new MQFunctionListenerFactory(manager, currency, source, mqType), new PublishableFunction(source, name),
                new MQEventsLoggingStrategyFactory.Builder().build());
    }

    /**
     * Creates an instance of this {@link MQFunction}.
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with, i.e. the one to be used to get an instance of {@link com.selvolix.jmix.core.IJmixValueFactory}
     * @param name the name of this {@link MQFunction}
     * @param mqType the Message Queue type of this {@link MQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     *
     * @throws MkvException in case of an error
     */
    public MQFunction(String source, String currency, String name, IJmixType mqType, IMkvMQManager manager) throws MkvException {
        this(new MQFunctionListenerFactory(manager, currency, source, mqType), new PublishableFunction(source, name),
                new MQEventsLoggingStrategyFactory.Builder().build());
    }

    /**
     * Creates an instance of this {@link MQFunction}.
     *
     * @param source the source of this {@link MQFunction}, i.e. the ADF client that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with, i.e. the one to be used to get an instance of {@link com.selvolix.jmix.core.IJmixValueFactory}
     * @param name the name of this {@link MQFunction}
     * @param mqTypeFactory the Message Queue type factory of this {@link MQFunction}
     * @param manager the manager in charge of publishing function on MSRV
     * @param function the {@link IPublishableFunction} wrapped by this object
     *
     * @throws MkvException in case of an error
     */
    public MQFunction(String source, String currency, String name, IMQTypeFactory mqTypeFactory, IMkvMQManager manager, IPublishableFunction function) throws MkvException {
        // Wraps the function passed in rather than building one from source and name.
        this(new MQFunctionListenerFactory(manager, currency, source, mqTypeFactory), function,
                new MQEventsLoggingStrategyFactory.Builder().build());
    }

    /**
     * Package-private constructor for internal usage
     *
     * @param listenerFactory the factory stored to use create function listener during the publication
     * @param function the {@link IPublishableFunction} wrapped by this object
     */
    MQFunction(PublishableMQFunctionListenerFactory listenerFactory, IPublishableFunction function) throws MkvException {
        this(listenerFactory, function, new MQEventsLoggingStrategyFactory.Builder().build());
    }

    /**
     * Package-private constructor for internal usage
     *
     * @param listenerFactory the factory stored to use create function listener during the publication
     * @param function the {@link IPublishableFunction} wrapped by this object
     * @param eventsLoggingStrategyFactory the factory used to create the MQ debug strategy
     */
    MQFunction(PublishableMQFunctionListenerFactory listenerFactory,
               IPublishableFunction function,
               IMQEventsLoggingStrategyFactory  eventsLoggingStrategyFactory) throws MkvException {
        // Every instance starts with its own MkvMQConf whose flow size is DEFAULT_FLOW_SIZE
        // (2048).
        this.function = function;
        this.listenerFactory = listenerFactory;
        this.mqConf = new MkvMQConf();
        this.mqConf.setFlowSize(DEFAULT_FLOW_SIZE);
        this.eventsLoggingStrategyFactory = eventsLoggingStrategyFactory;
    }

    @Override
    public final void publish() throws MkvException {
        // The fields are copied into the listener only here. Setter calls made after publish() do
        // not reach the listener unless publish() runs again. The listener is configured before
        // function.setListener and function.publish, so it is complete before the function can
        // deliver any call.
        Validate.notNull(listener, "No listener set");
        listener.setQueueIdProvider(queueIdProvider);
        listener.setMQConf(mqConf, lazyQueueCreation);
        listener.setExecutor(executor);
        listener.setMQEventsLoggingStrategyFactory(eventsLoggingStrategyFactory);
        function.setListener(listener);
        function.publish();
    }

    /**
     * Only the latest listener is kept. If setContextualListener runs and then
     * setOptionallyContextualListener, the second one wins.
     */
    private IMQFunction withListener(IPublishableMQFunctionListener newListener) {
        this.listener = newListener;
        return this;
    }

    @Override
    public final IMQFunction setContextualListener(final IMQFunctionListener<IContextualMQSupplier> newListener) {
        // The user listener is wrapped by the listener factory, so the manager, currency and type
        // fixed at construction apply to it.
        return withListener(listenerFactory.createListener(newListener));
    }

    @Override
    @Deprecated
    public final IMQFunction setOptionallyContextualListener(final IMQFunctionListener<IOptionallyContextualMQSupplier> newListener, final ThreadPoolExecutor exec) {
        // Replaces any executor set earlier with one that ignores the request and submits the task
        // to the pool. A null pool is not noticed here; it fails only when a task runs.
        setExecutor(new IPublishableFunctionCallbackExecutor() {
            public void runWith(Runnable r, IPublishableFunctionRequest event) {
                exec.execute(r);
            }

            @Override
            public void execute(Runnable task, IPublishableFunctionRequest data) {
                runWith(task, data);
            }
        });

        return setOptionallyContextualListener(newListener);
    }

    @Override
    public final IMQFunction setOptionallyContextualListener(final IMQFunctionListener<IOptionallyContextualMQSupplier> newListener) {
        return withListener(listenerFactory.createOptionalListener(newListener));
    }

    /**
     * Unlike most methods here this one is not final, so subclasses may override it.
     */
    @Override
    public IMQFunction setExecutor(IPublishableFunctionCallbackExecutor executor) {
        this.executor = executor;
        return this;
    }

    @Override
    public final IMQFunction addParamDate(final String paramName) {
        function.addParamDate(paramName);
        return this;
    }

    @Override
    public final IMQFunction addParamInt(final String paramName) {
        function.addParamInt(paramName);
        return this;
    }

    @Override
    public final IMQFunction addParamReal(final String paramName) {
        function.addParamReal(paramName);
        return this;
    }

    @Override
    public final IMQFunction addParamString(final String paramName) {
        function.addParamString(paramName);
        return this;
    }

    @Override
    public final IMQFunction addParamTime(final String paramName) {
        function.addParamTime(paramName);
        return this;
    }

    @Override
    public final IMQFunction addResultDate(final String returnParameterName) {
        function.addResultDate(returnParameterName);
        return this;
    }

    @Override
    public final IMQFunction addResultInt(final String returnParameterName) {
        function.addResultInt(returnParameterName);
        return this;
    }

    @Override
    public final IMQFunction addResultReal(final String returnParameterName) {
        function.addResultReal(returnParameterName);
        return this;
    }

    @Override
    public final IMQFunction addResultString(final String returnParameterName) {
        function.addResultString(returnParameterName);
        return this;
    }

    @Override
    public final IMQFunction addResultTime(final String returnParameterName) {
        function.addResultTime(returnParameterName);
        return this;
    }

    @Override
    public final String getName() {
        return function.getName();
    }

    @Override
    public final String getHelpMessage() {
        return function.getHelpMessage();
    }

    /**
     * The listener is managed through the set*Listener methods, so the plain
     * IPublishableFunctionListener getter and setter always throw.
     */
    @Override
    public final IPublishableFunctionListener getListener() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getParamIndex(final String paramName) {
        return function.getParamIndex(paramName);
    }

    @Override
    public final boolean isParamDefined(final String paramName) {
        return function.isParamDefined(paramName);
    }

    @Override
    public final boolean isVarargs() {
        return function.isVarargs();
    }

    @Override
    public final IMQFunction setHelpMessage(final String helpMessage) {
        function.setHelpMessage(helpMessage);
        return this;
    }

    @Override
    public final IMQFunction setListener(final IPublishableFunctionListener observer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return function.size();
    }

    @Override
    public final IMQFunction supportVarargs() {
        function.supportVarargs();
        return this;
    }

    @Override
    public final boolean isPublished() {
        return function.isPublished();
    }

    @Override
    public final int getReturnParamIndex(final String paramName) {
        return function.getReturnParamIndex(paramName);
    }

    @Override
    public final IMQFunction setMQConf(MkvMQConf conf) {
        // Replaces the whole configuration, including the 2048 flow size set in the constructor.
        // The flow size then comes from the given conf.
        this.mqConf = conf;
        return this;
    }

    @Override
    public final IMQFunction setQueueIdProvider(IMessageQueueIdProvider queueIdProvider) {
        this.queueIdProvider = queueIdProvider;
        return this;
    }

    @Override
    public final MkvFieldType getReturnParamType(final String paramName) {
        return function.getReturnParamType(paramName);
    }

    @Override
    public final String toString() {
        return String.valueOf(function);
    }

    /**
     * Postpones the creation of the queue until the first subscriber comes in,
     * instead of creating it as soon as this function is published.
     *
     * @return this function
     */
    @Override
    public IMQFunction createQueueLazily() {
        // A one-way switch; it takes effect at the next publish().
        lazyQueueCreation = true;
        return this;
    }

    /*
     * The methods described below are unsupported.
     */

    @Override
    public IPublishableFunction addParam(final String paramName, final MkvFieldType paramType) {
        // Untyped parameters are refused; use the typed addParam* methods instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public IPublishableFunction addParams(final Collection<String> paramNames, final Collection<MkvFieldType> paramTypes, final boolean hasVarArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IMQFunction setMQEventsLoggingStrategyFactory(IMQEventsLoggingStrategyFactory eventsLoggingStrategyFactory) {
        // Replaces the factory chosen at construction; the listener receives it at the next
        // publish().
        this.eventsLoggingStrategyFactory = eventsLoggingStrategyFactory;
        return this;
    }
}
