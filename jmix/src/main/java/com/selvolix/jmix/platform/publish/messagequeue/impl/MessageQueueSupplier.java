/*
 * Binds a contextual supplier to one call id fixed at construction and turns message puts into
 * puts that carry that id. Once the supplier is stamped with a newer id, isValid turns false and
 * the supplier rejects every put. For example, a decorator made with id 7 stops writing once the
 * supplier holds id 8.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.ISupplyMessage;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMessageQueueSupplier;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;

/**
 * Lightweight IMessageQueueSupplier decorator for the IContextualMQSupplier.
 * Enables usage of correct CallID for each sequence of messages in
 * asynchronous puts of messages
 *
 */
class MessageQueueSupplier extends AbstractMQDecorator implements
		IMessageQueueSupplier {

	private int callId = Integer.MIN_VALUE;
	private MkvMQAction defaultAction = MkvMQAction.ADD;
	private final IContextualMQSupplier supplier;

	/**
	 * callId is set only here; setCallId throws, so a decorator stays bound to the call it was
	 * made for.
	 */
	MessageQueueSupplier(IContextualMQSupplier supplier, final int callId){
		super(supplier);
		this.callId = callId;
		this.supplier = supplier;
	}

	public MessageQueueSupplier putSnapshot(Iterable<ISupplyMessage> messages)
		throws MkvException {
		this.kill();
		this.batchStart();
		// Messages are added in order. The first rejected put (stale call id) ends the loop, and
		// batchEnd still closes the batch.
		for(ISupplyMessage message: messages){
			if (!supplier.put(message.getSupply(), message.getMessageId(),
					MkvMQAction.ADD, callId)){
				break;
			}
		}
		this.batchEnd();
		return this;
	}

	@Deprecated
	public MessageQueueSupplier putMessage(ISupplyMessage message) throws MkvException {
		// Uses defaultAction, which is ADD unless setDefaultAction changed it.
		supplier.put(message.getSupply(), message.getMessageId(), defaultAction, callId);
		return this;
	}

	public MessageQueueSupplier addMessage(ISupplyMessage message)
			throws MkvException {
		// The boolean from put is dropped, so a stale call id passes silently here; isValid
		// reports it.
		supplier.put(message.getSupply(), message.getMessageId(), MkvMQAction.ADD, callId);
		return this;
	}

	public MessageQueueSupplier deleteMessage(ISupplyMessage message)
			throws MkvException {
		supplier.put(message.getSupply(), message.getMessageId(), MkvMQAction.DELETE, callId);
		return this;
	}

	public MessageQueueSupplier updateMessage(ISupplyMessage message)
			throws MkvException {
		// Updates are sent with the REWRITE action.
		supplier.put(message.getSupply(), message.getMessageId(), MkvMQAction.REWRITE, callId);
		return this;
	}

	public MessageQueueSupplier setCallId(int callId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isValid() {
		return supplier.isValid(callId);
	}

	@Deprecated
	public MessageQueueSupplier setDefaultAction(MkvMQAction action) {
		this.defaultAction = action;
		return this;
	}

	@Override
	public final IMessageQueueSupplier putMessage(ISupplyMessage message, MkvMQAction action) throws MkvException {
		supplier.put(message.getSupply(), message.getMessageId(), action, callId);
		return this;
	}

}
