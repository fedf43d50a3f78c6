package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Contract for the MQ Subscription events Subject. Adds specific events on top of the Subject
 * interface and Observer base interface. Combines the Observer and Event Bus patterns. "Observers"
 * Subscribe for MQ subscription events. "Events" Are published either internally (by a notifyX
 * method) or externally by the MkvContent Service (via an IKV Message), and hence routed to the
 * Subject.
 * <p>
 * Hence hides specific interaction with MkvObject and its associated listeners from Observers.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQSubscriptionSubject extends ISubscriptionSubject {

	/**
	 * Notify download begin with an event carrying the batch record.
	 * 
	 * @param evt
	 *            The supply event being received.
	 */
	void notifyDownloadBeginWithEvent(IRecordEvent evt);

	/**
	 * Notify download end with an event carrying the batch record.
	 * 
	 * @param evt
	 *            The supply event being received.
	 */
	void notifyDownloadEndWithEvent(IRecordEvent evt);
}
