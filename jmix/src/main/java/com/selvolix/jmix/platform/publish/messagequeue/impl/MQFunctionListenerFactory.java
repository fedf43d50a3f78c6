/*
 * Builds request listeners for message-queue functions, contextual or optionally contextual, that
 * all share this factory's queue manager, type factory and name generator. The public constructors
 * turn a currency and a source into a prefix generator, and a single type into a fixed type
 * factory, before reaching the package constructor. The factory holds one supplier map per
 * listener kind. Listeners of the same kind created here therefore find and reuse each other's
 * suppliers by queue name.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.IMQTypeFactory;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IPublishableMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.MQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvType;

import java.util.concurrent.ConcurrentHashMap;

public class MQFunctionListenerFactory implements PublishableMQFunctionListenerFactory {

    private final IMkvMQManager mqManager;


    private final IMQTypeFactory typeFactory;

    /**
     * Shared by every contextual listener from this factory. optionalSupplierCache plays the same
     * role for optional listeners, and the two maps are kept apart.
     */
    private ConcurrentHashMap<String, ContextualSupplierImpl> contextualSupplierCache = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, OptionallyContextualMQSupplierImpl> optionalSupplierCache = new ConcurrentHashMap<>();

    private final MQNameGenerator nameGenerator;

    private IMQEventsLoggingStrategyFactory loggingStrategyFactory;

    @Deprecated
    public MQFunctionListenerFactory(IMkvMQManager mgr, String currency, String source,
            final IMkvType type) {
        // Wraps the legacy type in an MkvJmixType with a new logger, then continues through the
        // IJmixType constructor.
        this(mgr, currency, source, new MkvJmixType(type, new JmixLogFactory().createLogger()));
    }

    public MQFunctionListenerFactory(IMkvMQManager mgr, String currency, String source,
            final IJmixType type) {
        this(mgr, currency, source, new FixedMQTypeFactory(type));
    }

    public MQFunctionListenerFactory(IMkvMQManager mgr, String currency, String source,
            final IMQTypeFactory typeFactory) {
        this(mgr, typeFactory, new QueueNamePrefixGenerator(source, currency));
    }

    MQFunctionListenerFactory(IMkvMQManager mgr, final IMQTypeFactory typeFactory, MQNameGenerator generator) {

        this.mqManager = mgr;
        this.typeFactory = typeFactory;
        this.nameGenerator = generator;
        // By default, events are logged at high level with supply dumping on.
        // setLoggingStrategyFactory affects only listeners created afterwards, because each
        // listener receives the current reference at creation.
        this.loggingStrategyFactory = new MQEventsLoggingStrategyFactory.Builder()
                .logAtHighLevel()
                .dumpSupply(true)
                .build();
    }

    @Override
    public final IPublishableMQFunctionListener createListener(
            IMQFunctionListener<IContextualMQSupplier> listener) {
        return new ContextualPublishableMQListener(listener, this.typeFactory, this.mqManager, this.nameGenerator, this.contextualSupplierCache, loggingStrategyFactory);
    }

    @Override
    public final IPublishableMQFunctionListener createOptionalListener(
            IMQFunctionListener<IOptionallyContextualMQSupplier> listener) {
        return new FunctionListenerMQManager(listener, this.typeFactory, this.mqManager, this.nameGenerator, this.optionalSupplierCache, loggingStrategyFactory);
    }

    public void setLoggingStrategyFactory(IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory) {
        this.loggingStrategyFactory = mqEventsLoggingStrategyFactory;
    }
}
