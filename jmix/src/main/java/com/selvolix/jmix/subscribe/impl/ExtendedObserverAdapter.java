/*
 * Adapts a plain ISubscriptionObserver to the extended observer and removal interfaces. Download
 * begin and end go straight to the wrapped observer, and record callbacks go through the
 * superclass, which is given the same observer. Delete begin and end reach the observer only if it
 * also implements ISubscriptionRemovalObserver; otherwise they land in a no-op. Errors are
 * dropped.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.ISubscriptionRemovalObserver;

class ExtendedObserverAdapter
        extends ForwardingRecordObserver
        implements ISubscriptionObserverExt, ISubscriptionRemovalObserver
{


    private final ISubscriptionObserver observer;
    private final ISubscriptionRemovalObserver removalObserver;

    ExtendedObserverAdapter(ISubscriptionObserver observer)
    {
        super(observer);
        // The delete target is chosen once, at construction, so onDeleteBegin and onDeleteEnd
        // never need a type check or null check.
        if (observer instanceof ISubscriptionRemovalObserver)
        {
            removalObserver = (ISubscriptionRemovalObserver) observer;
        }
        else
        {
            removalObserver = new NoOpRemovalObserver();
        }

        this.observer = observer;
    }

    @Override
    public void onDownloadBegin()
    {
        observer.onDownloadBegin();
    }

    @Override
    public void onDownloadEnd()
    {
        observer.onDownloadEnd();
    }

    @Override
    public void onError(IError error)
    {
        // Nothing to do for now
    }

    @Override
    public void onDeleteBegin()
    {
        removalObserver.onDeleteBegin();
    }

    @Override
    public void onDeleteEnd()
    {
        removalObserver.onDeleteEnd();
    }

    private class NoOpRemovalObserver implements ISubscriptionRemovalObserver
    {

        @Override
        public void onDeleteBegin()
        {
        }

        @Override
        public void onDeleteEnd()
        {
        }
    }


}
