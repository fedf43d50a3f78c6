/*
 * Adapts a plain cached-subscription observer to the extended observer and removal-observer
 * interfaces, so one subject can notify both kinds alike. Record add, update and delete calls and
 * queue calls go through the forwarding base class. Download begin and end go straight to the
 * wrapped observer. Delete begin and end reach it only when it also implements the removal
 * interface, and go to a no-op otherwise. Errors stop here.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionRemovalObserver;

import java.util.Collection;

class CachedObserverAdapter extends ForwardingRecordObserver implements ICachedSubscriptionObserverExt, ICachedSubscriptionRemovalObserver {

    private final ICachedSubscriptionObserver observer;
    private final ICachedSubscriptionRemovalObserver removalObserver;

    CachedObserverAdapter(final ICachedSubscriptionObserver observer) {
        super(observer);
        // The choice is made once, at construction. A wrapped observer that also handles removals
        // gets the delete callbacks; any other gets the no-op below. The delete methods therefore
        // never need a type check.
        if (observer instanceof ICachedSubscriptionRemovalObserver) {
            this.removalObserver = (ICachedSubscriptionRemovalObserver) observer;
        }
        else {
            this.removalObserver = new NoOpRemovalObserver();
        }
        this.observer = observer;
    }

    @Override
    public void onDownloadBegin() {
        observer.onDownloadBegin();
    }

    @Override
    public void onDownloadEnd(Collection<IRecordEvent> recordEvents) {
        observer.onDownloadEnd(recordEvents);
    }

    @Override
    public void onError(IError error) {
        // Intentionally left blank.
        // Errors are not delivered to the wrapped observer.
    }

    @Override
    public void onDeleteBegin() {
        removalObserver.onDeleteBegin();
    }

    @Override
    public void onDeleteEnd(Collection<IRecordEvent> recordEvents) {
        removalObserver.onDeleteEnd(recordEvents);
    }

    private class NoOpRemovalObserver implements ICachedSubscriptionRemovalObserver {
        NoOpRemovalObserver() {
            super();
        }

        @Override
        public void onDeleteBegin() {
            // Intentionally left blank
        }

        @Override
        public void onDeleteEnd(Collection<IRecordEvent> recordEvents) {
            // Intentionally left blank

        }
    }

}
