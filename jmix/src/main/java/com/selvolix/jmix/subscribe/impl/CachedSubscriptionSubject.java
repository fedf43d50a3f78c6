/*
 * Fans cached-subscription events out to registered observers: download begin/end and errors go to
 * every observer held by the base subject, while delete begin/end go only to observers that also
 * implement the removal interface. Adding an observer registers it with the base class and, if it
 * is a removal observer, in a second set as well; removing it drops it from both. The public
 * addObserver and removeObserver overrides route through the cached variants, so the two
 * collections stay in step whichever entry point a caller uses.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionRecordObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionRemovalObserver;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Default implementation for the {@link ICachedSubscriptionSubject}
 * interface.
 * 
 */
class CachedSubscriptionSubject extends BaseSubscriptionSubject<ICachedSubscriptionObserverExt> implements ICachedSubscriptionSubject {

	
	/**
	 * Holds those registered observers that also implement the removal interface;
	 * notifyDeleteBegin and notifyDeleteEnd iterate only this set.
	 */
	private final Set<ICachedSubscriptionRemovalObserver> removalObservers;

	/**
	 * @param logger {@link ILogger} instance - must not be <code>null</code>.
	 */
	public CachedSubscriptionSubject(final ILogger logger) {
		super(logger);
		
		// A copy-on-write set lets the notify loops iterate a snapshot while observers are added
		// or removed on other threads, and it ignores a duplicate add.
		this.removalObservers = new CopyOnWriteArraySet<ICachedSubscriptionRemovalObserver>();
	}

	public void addCachedObserver(final ICachedSubscriptionObserverExt observer) {
		super.addObserver(observer);

		// An observer implementing both interfaces is stored in both collections, so it receives
		// download events and delete events.
		if (observer instanceof ICachedSubscriptionRemovalObserver) {
			final ICachedSubscriptionRemovalObserver removalObserver = (ICachedSubscriptionRemovalObserver) observer;
			this.removalObservers.add(removalObserver);
		}

	}

	public void removeCachedObserver(final ICachedSubscriptionObserverExt observer) {
		super.removeObserver(observer);
		// Removing unconditionally is harmless for an observer that was never in the removal set,
		// because Set.remove then just returns false.
		this.removalObservers.remove(observer);
	}

	@Override
	public void notifyDownloadBegin() {
		for (final ICachedSubscriptionObserver observer : getObservers()) {
			observer.onDownloadBegin();
		}
	}

	@Override
	public void notifyDownloadEnd(final Collection<IRecordEvent> events) {
		for (final ICachedSubscriptionObserver observer : getObservers()) {
			observer.onDownloadEnd(events);
		}
	}

	@Override
	public void notifyDeleteBegin() {
		for (final ICachedSubscriptionRemovalObserver observer : getRemovalObservers()) {
			observer.onDeleteBegin();
		}
	}

	@Override
	public void notifyDeleteEnd(final Collection<IRecordEvent> events) {
		for (final ICachedSubscriptionRemovalObserver observer : getRemovalObservers()) {
			observer.onDeleteEnd(events);
		}
	}

	@Override
	public void notifyError(final IError error) {
		for (final ICachedSubscriptionObserverExt observer : getObservers()) {
			observer.onError(error);
		}
	}

	protected Collection<ICachedSubscriptionRemovalObserver> getRemovalObservers() {
		return removalObservers;
	}

	/**
	 * The base entry points delegate to the cached variants so that removalObservers is kept in
	 * step; removeCachedObserver calls super.removeObserver, so this does not recurse.
	 */
	@Override
	public void removeObserver(ICachedSubscriptionObserverExt observer) {
		removeCachedObserver(observer);
	}

	@Override
	public void addObserver(ICachedSubscriptionObserverExt observer) {
		addCachedObserver(observer);
	}
}
