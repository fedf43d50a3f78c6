package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.subscribe.IQueueObserverExt;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionRecordObserver;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicProtectedClassMemberNames;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang.Validate;

/**
 * Contract for the base subscription events Subject. Combines the Observer and
 * Event Bus patterns. "Observers" Subscribe for subscription events. "Events"
 * Are published either internally (by a notifyX method) or externally by the
 * MkvContent Service (via an IKV Message), and hence routed to the Subject.
 * 
 * To be extended for each type of underlying API (Query, Subscription, MQ
 * Subscription). Hence hides specific interaction with MkvObject and its
 * associated listeners from Observers.
 * 
 * @param <T> = ISubscriptionRecordObserver Any subclass of
 *            ISubscriptionRecordObserver
 * @see SubscriptionSubject Subject for Subscriptions
 */
@Keep
@KeepPublicProtectedClassMemberNames
abstract class BaseSubscriptionSubject<T extends ISubscriptionRecordObserver>
		implements IBaseSubscriptionSubject<T> {

	/**
	 * The reference to the ILogger instance.
	 */
	private final ILogger logger;

	/**
	 * Copy-on-write sets let observers be added or removed during a notification. Each loop sees
	 * the set as it was when the loop began. Duplicate observers are ignored by equals.
	 */
	private final Set<T> observers;
	/**
	 * Holds the observers that also implement IQueueObserverExt. Only these receive kill and
	 * user-action events.
	 */
	private final Set<IQueueObserverExt> queueObservers;

	/**
	 * Default constructor: builds a consistent instance.
	 * 
	 * @param logger
	 *            A reference to the ILogger instance, passed down from the public Subscription and
	 *            MQSubscription
	 */
	public BaseSubscriptionSubject(final ILogger logger) {
		Validate.notNull(logger);
		this.logger = logger;
        this.observers = new CopyOnWriteArraySet<T>();
        this.queueObservers = new CopyOnWriteArraySet<IQueueObserverExt>();
	}

	@Override
	public void addObserver(final T observer) {
		Validate.notNull(observer);
		observers.add(observer);

		// Adding puts a queue observer in both sets, and removing takes it from both. Removing
		// from queueObservers does nothing for other observers.
		if (observer instanceof IQueueObserverExt) {
			final IQueueObserverExt queueObserver = (IQueueObserverExt) observer;
			queueObservers.add(queueObserver);
		}
	}

	@Override
	public void removeObserver(final T observer) {
		Validate.notNull(observer);
		observers.remove(observer);
		queueObservers.remove(observer);
	}

	@Override
	public boolean isRegistered(final T observer) {
		return observers.contains(observer);
	}

    /**
     * Returns the live set, not a copy, so changes by callers alter registration.
     */
    protected Collection<T> getObservers() {
        return observers;
    }

	@Override
	public void notifyRecordUpdate(final IRecordEvent event) {
		// An exception from an observer propagates out, and later observers in this pass are not
		// called.
		for (T observer : observers) {
			observer.onRecordUpdate(event);
		}
	}

	@Override
	public void notifyRecordDelete(final IRecordEvent event) {
		for (T observer : observers) {
			observer.onRecordDelete(event);
		}
	}

	@Override
	public void notifyRecordAdd(final IRecordEvent event) {
		for (T observer : observers) {
			observer.onRecordAdd(event);
		}
	}

	@Override
	public void notifyKill() {
		for (IQueueObserverExt observer : getQueueObservers()) {
			observer.onQueueKill();
		}
	}

	@Override
	public void notifyUserAction(final IUserAction action) {
		for (IQueueObserverExt observer : getQueueObservers()) {
			observer.onUserAction(action);
		}
	}

	protected Collection<IQueueObserverExt> getQueueObservers() {
		return queueObservers;
	}
}
