package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IPublishableMQFunctionListener;

/**
 * Pick the method that matches the supplier type your listener is typed on. Both return an
 * IPublishableMQFunctionListener.
 */
public interface PublishableMQFunctionListenerFactory {
	/**
	 * Create new listener as IPublishableMQFunctionListener
	 *
	 * @param listener
	 *		Your listener that will be called back with a IMQFunctionContext that uses the IMessageQueueSupplier interface
	 * @return
	 *		Returns your guard object for the listener
	 */
	public IPublishableMQFunctionListener createListener(final IMQFunctionListener<IContextualMQSupplier> listener);

	/**
	 *
	 * Creates a new listener, as IPublishableMQFunctionListener, that is called back with a IOptionalMQFunctionContext
	 * that exposes the IOptionalMessageQueueSupplier interface
	 *
	 * @param listener
	 *			The listener that will be handle callbacks with IOptionalMQFunctionContext instances
	 * @return
	 *			Returns your guard object for the listener
	 */
	public IPublishableMQFunctionListener createOptionalListener(
			final IMQFunctionListener<IOptionallyContextualMQSupplier> listener);
}
