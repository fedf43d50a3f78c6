package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Adds put variants without a context id. They skip the validation done by the contextual
 * overloads, so they still work after the context changes. They return nothing, so failure shows
 * only as MkvException. A null action selects the queue's default.
 */
@Keep
@KeepPublicClassMemberNames
public interface IOptionallyContextualMQSupplier extends IContextualMQSupplier {

	/**
	 * Wrapping method for MQ put variant which ignores context. It was
	 * designed to support situations, when context might be changed during
	 * processing and validation should be omitted. 
	 * 
	 * @param data - MkvSupply with published data
	 */
	public void put(MkvSupply data) throws MkvException;

	/**
	 * Wrapping method for MQ put variant which ignores context. It was
	 * designed to support situations, when context might be changed during
	 * processing and validation should be omitted. 
	 * 
	 * @param data - MkvSupply with published data
	 * @param rid - property, which holds Unique ID of the published message
	 */
	public void put(MkvSupply data, String rid) throws MkvException;

	/**
	 * Wrapping method for MQ put variant which ignores context. It was
	 * designed to support situations, when context might be changed during
	 * processing and validation should be omitted. 
	 * 
	 * @param data - MkvSupply with published data
	 * @param rid - property, which holds Unique ID of the published message
	 * @param action - message queue operation, which will be published. Set it
	 * to null to use message queue default one.
	 */
	public void put(MkvSupply data, String rid, MkvMQAction action) throws MkvException;
}
