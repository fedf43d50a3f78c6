package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Only the contextual overload is bound to a call id; the optionally contextual one takes none.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMessageQueueSupplierFactory {
	
	/**
	 * Creates supplier for a specific call id
	 */
	IMessageQueueSupplier create(IContextualMQSupplier supplier, int callId);
	
	/**
	 * Creates supplier
	 */
	IMessageQueueSupplier create(IOptionallyContextualMQSupplier supplier);
}
