package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The close notice arrives asynchronously, so the supplier's queue may already be closed and
 * publishing from here can fail.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQCloseListener<T extends IContextualMQSupplier> {
	

	/**
	 * Notifies about message queue function close operation. This notifications
	 * is performed asynchronously and does not guarantee that message queue will be still open
	 * 
	 * @see IContextualMQSupplier#mq()
	 * 
	 * @param supplier - supplier, which holds reference to the currently handled message queue
	 */
	public void mqClosed(T supplier);
}
