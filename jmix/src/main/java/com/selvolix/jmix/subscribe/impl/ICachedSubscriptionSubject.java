package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * Contract for the Subscription events Subject. Combines the Observer and Event Bus patterns.
 * "Observers" Subscribe for subscription events. "Events" Are published either internally (by a
 * notifyX method) or externally by the MkvContent Service (via an IKV Message), and hence routed to
 * the Subject.
 * <p>
 * Hence hides specific interaction with MkvObject and its associated listeners from Observers.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionSubject extends IBaseSubscriptionSubject<ICachedSubscriptionObserverExt> {

	/**
	 * Notify download begin.
	 * 
	 */
	void notifyDownloadBegin();

	/**
	 * Notify download end.
	 * 
	 * Notifies that the initial download phase is finished.
	 */
	void notifyDownloadEnd(Collection<IRecordEvent> events);

	/**
	 * Notify delete begin.
	 * 
	 * Notifies deleting of the supplies in cache.
	 */
	void notifyDeleteBegin();

	/**
	 * Notify cache purged.
	 * 
	 * Notifies that supplies are gone.
	 */
	void notifyDeleteEnd(Collection<IRecordEvent> deletedEvents);

	/**
	 * Declared here rather than in IBaseSubscriptionSubject, so only subjects built on this
	 * interface or ISubscriptionSubject have an error event; a subject on the base contract alone
	 * has none.
	 */
	void notifyError(IError error);
}
