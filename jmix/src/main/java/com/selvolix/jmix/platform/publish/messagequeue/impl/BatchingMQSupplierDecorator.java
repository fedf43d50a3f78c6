/*
 * Wraps an IOptionallyContextualMQSupplier so that each message is put with a fixed action per
 * method, optionally tagged with a call id, and the decorator is returned for chaining. Every put
 * path goes through dispatch, which picks the call-id put or the plain put depending on whether
 * withCallId has set an id. The call id and the default action are mutable fields that apply to
 * all later puts on the same instance, so they should be set before sending. Snapshot sending
 * brackets the messages between batchStart and batchEnd from the base class and may stop early
 * when the call-id put returns false.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.ISupplyMessage;
import com.selvolix.jmix.platform.publish.messagequeue.IMessageQueueSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;

class BatchingMQSupplierDecorator extends AbstractMQDecorator implements IMessageQueueSupplier
{
    /**
     * Integer.MIN_VALUE marks "no call id", so withCallId(Integer.MIN_VALUE) switches back to
     * plain puts and makes isValid return true.
     */
    private int callId = Integer.MIN_VALUE;
    private MkvMQAction defaultAction = MkvMQAction.ADD;
    private final IOptionallyContextualMQSupplier supplier;
    
    BatchingMQSupplierDecorator(IOptionallyContextualMQSupplier supplier) {
        super(supplier);
        this.supplier = supplier;
    }
    
    /**
     * Returns whether sending may go on: the call-id put's answer when an id is set, otherwise
     * always true, so only call-id puts can end a snapshot early.
     */
    private boolean dispatch(ISupplyMessage message, MkvMQAction action) throws MkvException {
      if (callId != Integer.MIN_VALUE) {
        return supplier.put(message.getSupply(), message.getMessageId(), action,
            callId);
      } else {
        supplier.put(message.getSupply(), message.getMessageId(), action);
        return true;
      }
    }
    
    public BatchingMQSupplierDecorator putSnapshotMessages(Iterable<ISupplyMessage> messages) throws MkvException {
        // kill() runs before batchStart(), and batchEnd() follows the loop even after an early
        // stop; an exception from a put leaves the method before batchEnd() is reached.
        kill();
        batchStart();
        for (ISupplyMessage message : messages) {
            // Example: with call id 7 and three messages, if the put of the second returns false
            // the third is not sent.
            boolean continueSending = dispatch(message, MkvMQAction.ADD);
            if (!continueSending) {
                break;
            }
        }
        batchEnd();
        return this;
    }
    
    /**
     * @deprecated Please use {@link #putMessage(ISupplyMessage, MkvMQAction)} or
     *             {@link #putSnapshot(Iterable)}
     */
    @Deprecated
    public BatchingMQSupplierDecorator putMessageDefault(ISupplyMessage message) throws MkvException
    {
        dispatch(message, defaultAction);
        return this;
    }
    
    public BatchingMQSupplierDecorator addOne(ISupplyMessage message) throws MkvException
    {
        dispatch(message, MkvMQAction.ADD);
        return this;
    }
    
    public BatchingMQSupplierDecorator deleteOne(ISupplyMessage message) throws MkvException
    {
        dispatch(message, MkvMQAction.DELETE);
        return this;
    }
    
    public BatchingMQSupplierDecorator updateOne(ISupplyMessage message) throws MkvException
    {
        dispatch(message, MkvMQAction.REWRITE);
        return this;
    }
    
    public BatchingMQSupplierDecorator withCallId(int callId) {
      this.callId = callId;
      return this;
    }
    
    @Override
    public boolean isValid() {
      if (callId == Integer.MIN_VALUE) {
        return true;
      } else {
        return supplier.isValid(callId);
      }
    }
    
    /**
     * @deprecated Please use {@link #putMessage(ISupplyMessage, MkvMQAction)} or
     *             {@link #putSnapshot(Iterable)}
     */
    @Deprecated
    public BatchingMQSupplierDecorator withDefaultAction(MkvMQAction action)
    {
        this.defaultAction = action;
        return this;
    }
    
    @Override
    public IMessageQueueSupplier putMessage(ISupplyMessage message, MkvMQAction action) throws MkvException
    {
        dispatch(message, action);
        return this;
    }

    @Override
    public IMessageQueueSupplier setDefaultAction(MkvMQAction action)
    {
        return withDefaultAction(action);
    }

    @Override
    public IMessageQueueSupplier setCallId(int callId)
    {
        return withCallId(callId);
    }

    @Override
    public IMessageQueueSupplier updateMessage(ISupplyMessage message) throws MkvException
    {
        return updateOne(message);
    }

    @Override
    public IMessageQueueSupplier deleteMessage(ISupplyMessage message) throws MkvException
    {
        return deleteOne(message);
    }

    @Override
    public IMessageQueueSupplier addMessage(ISupplyMessage message) throws MkvException
    {
        return addOne(message);
    }

    @Override
    public IMessageQueueSupplier putMessage(ISupplyMessage message) throws MkvException
    {
        return putMessageDefault(message);
    }

    @Override
    public IMessageQueueSupplier putSnapshot(Iterable messages) throws MkvException
    {
        return putSnapshotMessages(messages);
    }
    
}
