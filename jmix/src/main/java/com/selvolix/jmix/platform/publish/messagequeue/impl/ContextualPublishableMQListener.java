/*
 * Specializes the request listener for contextual suppliers. Each supplier is a
 * ContextualSupplierImpl built with the executor current at its creation, and each accepted
 * request runs as an MQCallbackTask submitted to that supplier. Validation and close notifications
 * go straight to the user listener given at construction. That listener therefore decides which
 * requests get a queue and learns when a supplier's queue is destroyed.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.IMQTypeFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.mkv_wrappers.IMkvMQManager;

import java.util.concurrent.ConcurrentHashMap;

class ContextualPublishableMQListener extends AbstractPublishableMQListener<ContextualSupplierImpl> {

    private final IMQFunctionListener<IContextualMQSupplier> listener;

    ContextualPublishableMQListener(IMQFunctionListener<IContextualMQSupplier> listener,
                                    IMQTypeFactory typeFactory, IMkvMQManager mgr, MQNameGenerator generator, ConcurrentHashMap<String, ContextualSupplierImpl> contextualSupplierCache,
                                    IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory) {
        super(typeFactory, generator, mgr, new DefaultExecutorProvider(), contextualSupplierCache, mqEventsLoggingStrategyFactory);
        this.listener = listener;
    }

    protected final IMQFunctionListener<IContextualMQSupplier> getListener() {
        return listener;
    }

    @Override
    protected final ContextualSupplierImpl createSupplier(MkvMQFactory creator, IJmixType type, String qName,
            final String recordPrefix) {
        return new ContextualSupplierImpl(creator, qName, type, getExecFactory()
                .getExecutor(), recordPrefix, getLoggingStrategyFactory(), getLogger());
    }

    @Override
    protected final void handleRequest(ContextualSupplierImpl supplier, ReplyableRequest request) {
        // The caller id is set before the task is submitted. A supplier reused for a later request
        // from the same caller and queue id takes the newer request's id.
        supplier.setCallerId(request.getId());
        supplier.submit(new MQCallbackTask(getListener(), supplier, request));
    }

    @Override
    protected boolean validate(IPublishableFunctionRequest request) {
        return getListener().onValidation(request);
    }

    @Override
    protected final void onClosed(ContextualSupplierImpl supplier) {
        getListener().mqClosed(supplier);
    }

    @Override
    public void setExecutor(final IPublishableFunctionCallbackExecutor executor) {
        // Replaces the executor provider for suppliers created later. Existing suppliers keep the
        // executor they received at creation.
        setExecFactory(new DefaultExecutorProvider(executor));
    }

}
