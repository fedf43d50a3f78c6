/*
 * Keeps the subscription observers plus a second set holding those that also handle removals, and
 * fans each notification out to the matching set. Download, error and download-with-event notices
 * go to all observers, while delete begin and end go only to the removal set. The base class
 * supplies the main observer collection through getObservers.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IMQSubscriptionDownloadObserver;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.ISubscriptionRemovalObserver;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicProtectedClassMemberNames;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Keep
@KeepPublicProtectedClassMemberNames
class SubscriptionSubject extends BaseSubscriptionSubject<ISubscriptionObserverExt> implements IMQSubscriptionSubject {

    /**
     * A copy-on-write set, so the notify loops iterate over a snapshot. Observers may be added or
     * removed during a notification without a ConcurrentModificationException, and adding the same
     * observer twice keeps one entry.
     */
    private final Set<ISubscriptionRemovalObserver> removalObservers = new CopyOnWriteArraySet<ISubscriptionRemovalObserver>();

    SubscriptionSubject(final ILogger logger) {
        super(logger);
    }

    @Override
    public void addObserver(ISubscriptionObserverExt observer) {
        super.addObserver(observer);
        // An observer that implements both interfaces joins both sets, and later delete notices
        // reach it through the removal set.
        if (observer instanceof ISubscriptionRemovalObserver) {
            final ISubscriptionRemovalObserver removalObserver = (ISubscriptionRemovalObserver) observer;
            this.removalObservers.add(removalObserver);
        }
    }

    @Override
    public void removeObserver(ISubscriptionObserverExt observer) {
        super.removeObserver(observer);
        // Removed from the removal set without a type check. Removing an object that was never
        // added leaves the set unchanged.
        this.removalObservers.remove(observer);
    }

    @Override
    public void notifyDownloadBegin() {
        for (final ISubscriptionObserver observer : this.getObservers()) {
            observer.onDownloadBegin();
        }
    }

    @Override
    public void notifyDownloadEnd() {
        for (final ISubscriptionObserver observer : this.getObservers()) {
            observer.onDownloadEnd();
        }
    }

    @Override
    public void notifyDeleteBegin() {
        for (final ISubscriptionRemovalObserver observer : this.getRemovalObservers()) {
            observer.onDeleteBegin();
        }
    }

    @Override
    public void notifyDeleteEnd() {
        for (final ISubscriptionRemovalObserver observer : this.getRemovalObservers()) {
            observer.onDeleteEnd();
        }
    }

    @Override
    public void notifyError(final IError error) {
        for (final ISubscriptionObserverExt observer : this.getObservers()) {
            observer.onError(error);
        }
    }

    protected Collection<ISubscriptionRemovalObserver> getRemovalObservers() {
        return removalObservers;
    }

    @Override
    public void notifyDownloadBeginWithEvent(final IRecordEvent event) {
        // Observers of the message-queue download type receive the record with the notice instead
        // of the plain onDownloadBegin. All others get only the plain call, so no observer is
        // notified twice.
        for (final ISubscriptionObserver observer : this.getObservers()) {
            if (observer instanceof IMQSubscriptionDownloadObserver) {
                ((IMQSubscriptionDownloadObserver) observer).onDownloadBeginWithRecord(event);
                continue;
            }
            observer.onDownloadBegin();
        }
    }

    @Override
    public void notifyDownloadEndWithEvent(final IRecordEvent event) {
        for (final ISubscriptionObserver observer : this.getObservers()) {
            if (observer instanceof IMQSubscriptionDownloadObserver) {
                ((IMQSubscriptionDownloadObserver) observer).onDownloadEndWithRecord(event);
                continue;
            }
            observer.onDownloadEnd();
        }
    }

}
