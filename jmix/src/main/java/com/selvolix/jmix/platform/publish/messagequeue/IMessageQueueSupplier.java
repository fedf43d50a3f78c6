package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.ISupplyMessage;
import com.selvolix.jmix.platform.publish.messagequeue.impl.IMQWrapper;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Wrapping object for MQSupplier. Allows to change wrapped MQSupplier
 * at run time and performs automatic replacement under different calls.
 * Also holds connection to message queue. If a replacement occurred then
 * proper action will be published in message queue
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface IMessageQueueSupplier extends IMQWrapper {
	
	/**
	 * Puts snapshot into message queue. This is different from 
	 * {@link #putMessage(ISupplyMessage, MkvMQAction)} as snapshot additionally 
	 * holds no MQ data and does not reset current MQ.
	 * As well it clears function reply callback if it was not called before
	 * @param msgs - messages of the snapshot
	 * @return current object to allow method chaining
	 * @throws MkvException
	 */
	public IMessageQueueSupplier putSnapshot(Iterable<ISupplyMessage> msgs) throws MkvException;

	/**
	 * Publishes message into Queue. This is different from 
	 * {@link #putSnapshot(Iterable)} as message published is single and does not
	 * clear current MQ.
	 * 
	 * @param msg - message to put into Queue
	 * @param action - MQ action to use to publish this message. If null then
	 * default one will be used
	 * @return current object to allow method chaining
	 * @throws MkvException 
	 */
	public IMessageQueueSupplier putMessage(ISupplyMessage msg, MkvMQAction action) throws MkvException;
	
	/**
	 * Publishes message into Queue. This is different from 
	 * {@link #putSnapshot(Iterable)} as message published is single and does not
	 * clear current MQ.
	 * 
	 * @param msg - message to put into Queue
	 * @return current object to allow method chaining
	 * 
	 * @see #putMessage(ISupplyMessage, MkvMQAction)
	 */
	@Deprecated
	public IMessageQueueSupplier putMessage(ISupplyMessage msg) throws MkvException;
	
	/**
	 * Publishes addMqRecord operation to MQ Client.
	 * @param record - Record that should be added to MQ
	 * @return current object to chain method execution
	 * @throws MkvException
	 */
	public IMessageQueueSupplier addMessage(ISupplyMessage record) throws MkvException;
	
	/**
	 * Publishes deleteMqRecord operation to MQ Client
	 * @param record - Record that should be deleted from MQ
	 * @return current object to chain method execution
	 * @throws MkvException
	 */
	public IMessageQueueSupplier deleteMessage(ISupplyMessage record) throws MkvException;
	
	/**
	 * Publishes updateMqRecord operation to MQ Client
	 * @param record - Record that should be updated into MQ
	 * @return current object to chain method execution
	 * @throws MkvException
	 */
	public IMessageQueueSupplier updateMessage(ISupplyMessage record) throws MkvException;
	
	/**
	 * Sets current callback thread id. This method is used to support
	 * context validation.
	 * 
	 * @param id - Current calling thread id
	 */
	public IMessageQueueSupplier setCallId(int id);
	
	/**
	 * Sets default action that will be used in case if none provided
	 * for operation. Note that if no action was set then default 
	 * would be MkvMQAction.MkvMQActionSnapshot as in this case put method
	 * does not clear current queue and is considered as message, not snapshot.
	 * 
	 * @param action - default action that will be used for future operations
	 * 
	 * @return current object to allow method chaining
	 * 
	 * @see {@link #putMessage(ISupplyMessage)}
	 * @see {@link #putMessage(ISupplyMessage, MkvMQAction)}
	 * @see {@link #putSnapshot(Iterable)}
	 */
	@Deprecated
	public IMessageQueueSupplier setDefaultAction(MkvMQAction action);
	
	/**
	 * Check if this Queue is valid
	 * @return True if this wrapper is valid
	 */
	public boolean isValid();
}
