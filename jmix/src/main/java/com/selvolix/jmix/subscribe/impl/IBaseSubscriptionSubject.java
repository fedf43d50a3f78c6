package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionRecordObserver;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Contract for the base subscription events Subject. Combines the Observer and
 * Event Bus patterns. "Observers" Subscribe for subscription events. "Events"
 * Are published either internally (by a notifyX method) or externally by the
 * MkvContent Service (via an IKV Message), and hence routed to the Subject.
 * 
 * To be extended for each type of underlying API (Query, Subscription,
 * MQSubscription). Hence hides specific interaction with MkvObject and its
 * associated listeners from Observers.
 * 
 * @param <T> = ISubscriptionRecordObserver Any subclass of
 *            ISubscriptionRecordObserver
 * @see SubscriptionSubject Subject for Subscriptions
 */
@Keep
@KeepPublicClassMemberNames
public interface IBaseSubscriptionSubject<T extends ISubscriptionRecordObserver> {

	/**
	 * Adds an Observer to the Observers List.
	 * 
	 * @param observer
	 *            the observer to be added to the Observers list
	 */
	void addObserver(final T observer);

	/**
	 * Removes an Observer from the Observers List.
	 * 
	 * @param observer
	 *            the observer to be removed from the Observers list
	 */
	void removeObserver(final T observer);

	/**
	 * Checks if an Observer is in the Observers list.
	 * 
	 * @param observer
	 *            the observer to check for registration in the Observers list
	 */
	boolean isRegistered(final T observer);

	/**
	 * Notify a new supply.
	 * 
	 * Updating means that a new supply is coming.
	 * 
	 * @param event
	 *            The supply event being received.
	 */
	void notifyRecordAdd(final IRecordEvent event);

	/**
	 * Notify a supply's update.
	 * 
	 * Rewriting means that an existing supply is coming with updated values.
	 * 
	 * @param event
	 *            The supply event being received.
	 */
	void notifyRecordUpdate(final IRecordEvent event);

	/**
	 * Notify a supply's deletion.
	 * 
	 * @param event
	 *            The supply event being received.
	 */
	void notifyRecordDelete(final IRecordEvent event);

	/**
	 * Notify a query's or subscription termination's event.
	 */
	void notifyKill();

	/**
	 * Notify a new user action event.
	 * 
	 * @param action
	 *            The user action carrying its code and message
	 */
	void notifyUserAction(final IUserAction action);
}
