package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.PublishableFunction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Default implementation of {@link IMQFunctionFactory}
 *
 */
@Keep
@KeepPublicClassMemberNames
public class MQFunctionFactoryImpl implements IMQFunctionFactory {

    /**
     * Holds only configuration. Every create call returns a new function object, so asking twice
     * for the same name gives two independent functions.
     */
    private final String source;
    private final IMkvMQManager manager;
    private String currency;

    /**
     * Creates an instance of this {@link MQFunctionFactoryImpl}
     *
     * @param source the source this {@link MQFunctionFactoryImpl} belongs to, i.e. the ADF client that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunctionFactoryImpl} has been built with, i.e. the one to be used
     * to get an instance of {@link com.selvolix.jmix.core.IJmixValueFactory} for this {@link IMQFunctionFactory}
     * @param manager the manager in charge of registering and publishing this {@link MQFunction} on MSRV
     *
     * @throws MkvException in case of an error
     *
     * @deprecated use {@link #MQFunctionFactoryImpl(IMkvMQManager, String, String)} instead
     */
    @Deprecated
    public MQFunctionFactoryImpl(String source, String currency, IMkvMQManager manager) throws MkvException {
        // Only reorders the arguments for the current constructor.
        this(manager, source, currency);
    }

    /**
     * Creates an instance of this {@link MQFunctionFactoryImpl}
     *
     * @param manager the manager in charge of registering and publishing this {@link MQFunction} on MSRV
     * @param source the source this {@link MQFunction} belongs to, i.e. the ADF client that is to log into MSRV to publish data
     * @param currency the currency this {@link MQFunction} has been built with, i.e. the one to be used
     *      to get an instance of {@link com.selvolix.jmix.core.IJmixValueFactory} for this {@link IMQFunctionFactory}
     */
    public MQFunctionFactoryImpl(final IMkvMQManager manager, String source, String currency) {
        this.source = source;
        this.currency = currency;
        this.manager = manager;
    }

    /**
     * Deprecated means legacy support. New code should use {@link #createFunctionWithQueueIdArg(String, IJmixType)}
     *
     * @deprecated
     */
    @Override
    @Deprecated
    public final IMQFunction createFunctionWithQueueIdArg(final String name, final IMkvType type) throws MkvException {
        // The deprecated IMkvType overloads go to the matching deprecated constructors.
        return new QueueIdMQFunction(source, currency, name, type, manager);
    }

    /**
     * Deprecated means legacy support. New code should use {@link #createFunction(String, IJmixType)}
     * @deprecated
     */
    @Override
    @Deprecated
    public final IMQFunction createFunction(final String name, final IMkvType type) throws MkvException {
        return new MQFunction(source, currency, name, type, manager);
    }

    @Override
    public final IMQFunction createFunctionWithQueueIdArg(final String name, final IJmixType type) throws MkvException {
        // The returned function already carries MQ_ID as a string parameter, so parameters added
        // by the caller come after it.
        return new QueueIdMQFunction(source, currency, name, type, manager);
    }

    @Override
    public final IMQFunction createFunctionWithQueueIdArg(final String name, final IMQTypeFactory typeFactory) throws MkvException {
        return new QueueIdMQFunction(source, currency, name, typeFactory, manager);
    }

    @Override
    public final IMQFunction createFunction(final String name, final IJmixType type) throws MkvException {
        return new MQFunction(source, currency, name, type, manager);
    }

    @Override
    public final IMQFunction createFunction(final String name, final IMQTypeFactory typeFactory) throws MkvException {
        // The function is built here because this MQFunction constructor takes it explicitly. The
        // QueueIdMQFunction type-factory constructor builds its own.
        return new MQFunction(source, currency, name, typeFactory, manager, new PublishableFunction(source, name));
    }
}
