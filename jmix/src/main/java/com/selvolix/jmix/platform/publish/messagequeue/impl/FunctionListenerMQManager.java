/*
 * Routes each incoming function request to a per-queue supplier and runs the user listener on that
 * supplier's executor. The overrides createSupplier, handleRequest, onClosed and validate hand off
 * to typed helpers. The helpers build OptionallyContextualMQSupplierImpl instances, stamp a
 * supplier with the request id before dispatch, and wrap the listener call in an MQCallbackTask.
 * setExecutor swaps the executor provider.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.IMQTypeFactory;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.mkv_wrappers.IMkvMQManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Task queues manager and dispatcher of published API requests
 *
 */
class FunctionListenerMQManager extends AbstractPublishableMQListener {

		private final IMQFunctionListener<IOptionallyContextualMQSupplier> listener;

		FunctionListenerMQManager(final IMQFunctionListener<IOptionallyContextualMQSupplier> listener,
				final IMQTypeFactory typeFactory, final IMkvMQManager manager,
				final MQNameGenerator generator,
				ConcurrentHashMap<String, OptionallyContextualMQSupplierImpl> optionallyContextualSupplierCache,
				IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory)
		{
			// Starts with a CallbackExecutorProvider built without an executor; setExecutor
			// replaces it.
			super(typeFactory, generator, manager, new CallbackExecutorProvider(),
			      optionallyContextualSupplierCache, mqEventsLoggingStrategyFactory);
			this.listener = listener;
		}

		protected final OptionallyContextualMQSupplierImpl newSupplier(final MkvMQFactory creator,
				final IJmixType type, final String qName, final String recordPrefix)
		{
			// The executor is taken from the provider when the supplier is built, so a provider
			// set later is seen by suppliers built after that point.
			return new OptionallyContextualMQSupplierImpl(creator, qName, type,
	                getExecFactory().getExecutor(), recordPrefix, getLoggingStrategyFactory(), getLogger());
		}

		protected final IMQFunctionListener<IOptionallyContextualMQSupplier> getListener() {
			return listener;
		}

		final void dispatchRequest(OptionallyContextualMQSupplierImpl supplier, final ReplyableRequest request) {
			// this "force" the mq to be marked as not valid when a new request
			// from the same destination will be served
			supplier.setCallerId(request.getId());
			// If submitting fails, the error is only printed, and the caller id keeps the new
			// request's id.
			try {
				supplier.getExecutor().execute(new MQCallbackTask<IOptionallyContextualMQSupplier>(getListener(), supplier, request));
			}
			catch (Throwable e) {
				e.printStackTrace();			
			}
		}

		void closeSupplier(OptionallyContextualMQSupplierImpl c) {
			getListener().mqClosed(c);
		}

		@Override
		protected boolean validate(IPublishableFunctionRequest request) {
			return getListener().onValidation(request);
		}

		@Override
		public void setExecutor(IPublishableFunctionCallbackExecutor executor) {
			this.setExecFactory(new CallbackExecutorProvider(executor));
		}

		@Override
		void onClosed(IContextualMQSupplier supplier) {
			// The cast holds because createSupplier builds only OptionallyContextualMQSupplierImpl
			// instances; any other supplier type would raise ClassCastException.
			this.closeSupplier((OptionallyContextualMQSupplierImpl) supplier);
		}

		@Override
		void handleRequest(IContextualMQSupplier supplier, ReplyableRequest request) {
			this.dispatchRequest((OptionallyContextualMQSupplierImpl) supplier, request);
		}

		@Override
		protected IContextualMQSupplier createSupplier(MkvMQFactory creator, IJmixType type,String qName, String recordPrefix) {
			return this.newSupplier(creator, type, qName, recordPrefix);
		}

}
