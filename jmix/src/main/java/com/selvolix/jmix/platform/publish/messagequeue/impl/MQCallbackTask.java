/*
 * Runs a user listener's onCall for one request and makes sure a failing handler still answers
 * that request. An exception from the listener is logged and, unless the handler already replied,
 * turned into an error reply. cancel logs the request and queue name, then cancels the request.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunctionListener;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv.exceptions.MkvException;

/**
 * Implementation of {@link Runnable} for callback publishing
 *
 */
class MQCallbackTask<T extends IContextualMQSupplier> implements MQTask {

    private final ILogger logger = new JmixLogFactory().createLogger();

	private final IMQFunctionListener<T> listener;

	private final T supplier;

	private final ReplyableRequest request;

	MQCallbackTask(final IMQFunctionListener<T> listener, final T supplier, final ReplyableRequest request) {
		this.listener = listener;
		this.supplier = supplier;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			listener.onCall(supplier, request, request.getId());
		} catch (Exception e) {
			logger.low(TracePriority.ERROR).key(getClass().getSimpleName())
			.action("Uncaught Exception in JMIX API user handler")
			.throwable(e).end();
			// Skipped when the handler replied before throwing. Otherwise the reply sets the Id
			// result to the request id and sends error code -1 with the exception message.
			if (!request.isReplied()) {
				try {
					request.setResult("Id", request.getId())
						.replyError(-1, e.getMessage());
				} catch (MkvException e1) {
					logger.low(TracePriority.ERROR).throwable(e1).end();
				}
			}
		}
	}

	@Override
	public final void cancel() {
		try {
			logger.high().key(getClass().getSimpleName()).action("MQ request cancelled")
			.token("RequestId", request.getId()).token("MQ", supplier.getName()).end();
			request.cancel();
		} catch (MkvException e) {
			logger.low(TracePriority.ERROR).action("Exception setting result")
			.throwable(e).end();
		}
	}

	public ReplyableRequest getReplyableRequest() {
		return request;
	}

	@Override
	public IMQWrapper getWrapper() {
		// The supplier doubles as the queue wrapper; RestrictedExecutor uses its string form as
		// the key for its concurrency restriction.
		return supplier;
	}

	@Override
	public IPublishableFunctionRequest getRequest() {
		return getReplyableRequest();
	}
}
