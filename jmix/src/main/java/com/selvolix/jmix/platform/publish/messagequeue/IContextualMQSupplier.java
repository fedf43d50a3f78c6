package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.messagequeue.impl.IMQWrapper;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Message queue wrapper whose puts take a context id, for example the calling thread's. Pass the
 * id that the listener's onCall received. Under these contracts, a put whose context fails
 * validation throws rather than returning false. Use the optionally contextual subtype when the
 * context may change during processing.
 */
@Keep
@KeepPublicClassMemberNames
public interface IContextualMQSupplier extends IMQWrapper {

	/**
	 * Check whenever current context is valid or not. 
	 * Context might be for example calling thread. 
	 * 
	 * @param id - context id
	 * @return True if this wrapper is valid
	 */
	public boolean isValid(int id);

	/**
	 * Wraps message queue put method and also performs context validation.
	 * Throws exception if context validation fails during put message operation
	 * 
	 * @param data - MkvSupply with published data
	 * @param id - context id
	 * 
	 * @return True on success
	 * @throws MkvException
	 */
	public boolean put(MkvSupply data, int id) throws MkvException;

	/**
	 * Wraps message queue put method and also performs context validation.
	 * Throws exception if context validation fails during put message operation
	 * 
	 * @param data - MkvSupply with published data
	 * @param rid - property, which holds Unique ID of the published message
	 * @param id - context id
	 * 
	 * @return True on success
	 * @throws MkvException
	 */
	public boolean put(MkvSupply data, String rid, int id) throws MkvException;
	
	/**
	 * Wraps message queue put method and also performs context validation.
	 * Throws exception if context validation fails during put message operation
	 * 
	 * @param data - MkvSupply with published data
	 * @param rid - property, which holds Unique ID of the published message
	 * @param action - message queue operation, which will be published. Set it
	 * to null to use message queue default one.
	 * @param id - context id
	 * 
	 * @return True on success
	 * @throws MkvException
	 */
	public boolean put(MkvSupply data, String rid, MkvMQAction action, int id) throws MkvException;
}
