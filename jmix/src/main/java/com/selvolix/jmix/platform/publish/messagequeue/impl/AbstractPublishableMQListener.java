/*
 * Handles incoming function requests by mapping each caller and queue id to a reply queue name. It
 * keeps one supplier per name in a map and passes the request, with that supplier, to the
 * subclass. onCall sanitizes the id, asks the subclass to validate, and builds the name from a
 * type-based prefix, the caller and the id. Then, under the listener's own lock, it either reuses
 * a cached supplier or publishes the type if needed and caches a new one. Each new supplier's
 * queue carries a listener that drops the map entry on destruction and calls onClosed. Any
 * exception ends in an error reply that carries the request id.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.IPublishableObject;
import com.selvolix.jmix.platform.publish.messagequeue.DefaultMessageQueueIdProvider;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunction;
import com.selvolix.jmix.platform.publish.messagequeue.IMQTypeFactory;
import com.selvolix.jmix.platform.publish.messagequeue.IMessageQueueIdProvider;
import com.selvolix.jmix.platform.publish.messagequeue.IPublishableMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.MQFunction;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv.events.MkvMQListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.mkv_wrappers.IMkvMQManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;

abstract class AbstractPublishableMQListener<T extends IContextualMQSupplier>
        implements IPublishableMQFunctionListener {

    private final ILogger logger;

    /**
     * Attached to the queue of each supplier created here. On destruction it removes the cache
     * entry stored under the same name. onClosed runs only if an entry was present, and receives
     * whichever supplier was cached under that name at that moment.
     */
    class SupplierDestroyListener implements MkvMQListener {

        private final String queueName;

        public SupplierDestroyListener(String queueName) {
            this.queueName = queueName;
        }

        public void onDestroy(Iterator pendingUpdatesIterator) {
            final T supplier = getSupplierCache().remove(this.queueName);
            if (supplier != null) {
                onClosed(supplier);
            }
        }

    }

    private static final String queueNameSeparator = "_";

    private volatile ExecutorProvider execFactory;
    
    private final IMkvMQManager mqManager;

    /**
     * Maps a reply queue name to its supplier. The map is passed in by the factory, so listeners
     * of the same kind built by one factory share it. Entries stay across calls until a queue
     * destroy removes them.
     */
    private final ConcurrentHashMap<String, T> supplierCache;
    
    /**
     * The constructor sets the flow size MQFunction.DEFAULT_FLOW_SIZE on this default object only.
     * A conf given to setMQConf replaces it whole.
     */
    private MkvMQConf mqConf = new MkvMQConf();
    private IMessageQueueIdProvider queueIdProvider = new DefaultMessageQueueIdProvider();

    /**
     * Starts false. In that state createCachedSupplier flushes each new supplier at once; when
     * true, that flush is skipped.
     */
    private boolean lazyQueueCreation;

    private IMQTypeFactory typeFactory;

    private final MQNameGenerator prefixGenerator;

    private IMQEventsLoggingStrategyFactory loggingStrategyFactory;


    protected abstract T createSupplier(MkvMQFactory mkvMQFactory, IJmixType mqMkvType,
            final String queueName, final String prefix);

    abstract void handleRequest(T supplier, ReplyableRequest request);

    abstract boolean validate(IPublishableFunctionRequest request);

    abstract void onClosed(T supplier);

    AbstractPublishableMQListener(IMQTypeFactory typeFactory,
            final MQNameGenerator generator, IMkvMQManager mgr, ExecutorProvider execFactory, ConcurrentHashMap<String, T> cache, IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory) {
        this.logger = new JmixLogFactory().createLogger();
        this.typeFactory = typeFactory;
        this.prefixGenerator = generator;
        this.supplierCache = cache;
        this.mqManager = mgr;
        this.mqConf.setFlowSize(MQFunction.DEFAULT_FLOW_SIZE);
        this.execFactory = execFactory;
        this.loggingStrategyFactory = mqEventsLoggingStrategyFactory;
    }

    @Override
    public void onCall(final IPublishableFunctionRequest request) {
        try {
            // If MQ_ID is not defined, the id stays empty before the provider sees it. A given id
            // has its dirty characters replaced by the separator.
            String queueId = "";
            if (request.getFunction().isParamDefined(IMQFunction.MQ_ID)) {
                queueId = IPublishableObject.DIRTY_CHARS.matcher(request
                        .getString(IMQFunction.MQ_ID)).replaceAll(queueNameSeparator);
            }

            if (validate(request)) {

                // The provider receives the request and the sanitized id, and its result goes into
                // the queue name unchanged.
                queueId = queueIdProvider.provideId(request, queueId);

                final IJmixType mqMkvType = this.typeFactory.create(request);

                Validate.notNull(mqMkvType, "MkvMQType was not generated - Null");

                final String queueNamePrefix = this.prefixGenerator.formatName(mqMkvType);
                // The name is prefix, then sanitized caller, then "_", then queue id. For example,
                // prefix X, caller c1 and id 42 give Xc1_42.
                final String replyQueueName = new StringBuilder(queueNamePrefix)
                        .append(
                                IPublishableObject.DIRTY_CHARS.matcher(request.getCaller())
                                        .replaceAll(queueNameSeparator))
                        .append(queueNameSeparator)
                        .append(queueId)
                        .toString();
                if (logger.isHighLevelEnabled()) {
                    logger.high().action("Created queue name").token("prefix", queueNamePrefix)
                            .token("queue", replyQueueName).end();
                }
                // Lookup, creation and caching form one step per listener instance. Two calls for
                // the same name on this listener therefore cannot both create a supplier.
                synchronized (this) {

                    T mqSupplier = this.supplierCache.get(replyQueueName);
                    if (mqSupplier == null) {
                        // A failure to publish is only logged, and supplier creation continues
                        // with the type as it is.
                        if (!mqMkvType.isValid()) {
                            try {
                                mqMkvType.publish();
                            } catch (MkvException e) {
                                logger.low(TracePriority.ERROR)
                                        .action("Exception publishing MQ type")
                                        .token("MQTypeName", mqMkvType.getName())
                                        .token("ErrorMessage", e.getMessage()).end();
                            }
                        }
                        mqSupplier = createCachedSupplier(request, replyQueueName, mqMkvType, queueNamePrefix);
                    } else {
                        try {
                            // Skips the flush when the supplier reports no name. Otherwise the
                            // flush doubles as a liveness check: a MkvException builds a fresh
                            // supplier that replaces the cached one under the same name.
                            if (mqSupplier.getName() != null) { // made
                                                                // lazy
                                mqSupplier.flush();
                            }
                        } catch (MkvException e) {
                            mqSupplier = createCachedSupplier(request, replyQueueName, mqMkvType, queueNamePrefix);
                        }
                    }

                    // Still under the lock, the request is wrapped in a QueueNameReplyDecorator
                    // tied to the chosen supplier before the subclass handles it.
                    handleRequest(mqSupplier, new QueueNameReplyDecorator(mqSupplier, request));
                }
            } else {
                // If validation failed but the listener already replied, the call ends quietly.
                // Otherwise the thrown exception reaches the catch below and produces the generic
                // error reply.
                if (!request.isReplied())
                    throw new MkvException("Request validation failed");
            }
        } catch (Exception e) {
            logger.low(TracePriority.ERROR).action("Exception in onCall").throwable(e).end();
            try {
                // The error reply sets the result fields Id and Exception and uses code -1. If
                // this reply fails as well, that failure is only logged.
                request.setResult("Id", request.getId()).setResult("Exception", e.getMessage())
                        .replyError(-1, e.getMessage());
            } catch (MkvException e1) {
                logger.low(TracePriority.ERROR).action("Exception setting result").throwable(e1).end();
            }
        }
    }

    /**
     * Each supplier gets its own MkvMQCreator, bound to the current conf and to a destroy listener
     * for this name. In eager mode, a failing flush throws before the put, so the map stays
     * unchanged and onCall sends the error reply.
     */
    private T createCachedSupplier(IPublishableFunctionRequest request, final String queueName, final IJmixType type, final String queueNamePrefix)
            throws MkvException {
        T mqSupplier = createSupplier(new MkvMQCreator(this.mqManager, this.mqConf,
                new SupplierDestroyListener(queueName)), type, queueName, queueNamePrefix);
        if (!this.lazyQueueCreation)
            mqSupplier.flush();
        
        this.supplierCache.put(queueName, mqSupplier);
        return mqSupplier;
    }

    @Override
    public final void setMQConf(final MkvMQConf conf, boolean lazyQueueCreation) {
        // Affects only suppliers created after this call. Cached suppliers keep the creator built
        // with the earlier conf.
        this.mqConf = conf;
        this.lazyQueueCreation = lazyQueueCreation;
    }

    @Override
    public final void setQueueIdProvider(IMessageQueueIdProvider provider) {
        this.queueIdProvider = provider;
    }

    /**
     * @return the execFactory
     */
    protected final ExecutorProvider getExecFactory() {
        return this.execFactory;
    }

    protected final void setExecFactory(final ExecutorProvider factory) {
        this.execFactory = factory;
    }

    /**
     * @return the mqManager
     */
    protected final IMkvMQManager getMqManager() {
        return this.mqManager;
    }

    final Map<String, T> getSupplierCache() {
        return this.supplierCache;
    }

    protected final ILogger getLogger() {
        return logger;
    }

    public IMQEventsLoggingStrategyFactory getLoggingStrategyFactory() {
        return loggingStrategyFactory;
    }

    @Override
    public void setMQEventsLoggingStrategyFactory(IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory) {
        this.loggingStrategyFactory = mqEventsLoggingStrategyFactory;
    }
}
