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

    private final Set<ISubscriptionRemovalObserver> removalObservers = new CopyOnWriteArraySet<ISubscriptionRemovalObserver>();

    SubscriptionSubject(final ILogger logger) {
        super(logger);
    }

    @Override
    public void addObserver(ISubscriptionObserverExt observer) {
        super.addObserver(observer);
        if (observer instanceof ISubscriptionRemovalObserver) {
            final ISubscriptionRemovalObserver removalObserver = (ISubscriptionRemovalObserver) observer;
            this.removalObservers.add(removalObserver);
        }
    }

    @Override
    public void removeObserver(ISubscriptionObserverExt observer) {
        super.removeObserver(observer);
        this.removalObservers.remove(observer);
    }

    @Override
    public void notifyDownloadBegin() {
        for (final ISubscriptionObserver o : this.getObservers()) {
            o.onDownloadBegin();
        }
    }

    @Override
    public void notifyDownloadEnd() {
        for (final ISubscriptionObserver o : this.getObservers()) {
            o.onDownloadEnd();
        }
    }

    @Override
    public void notifyDeleteBegin() {
        for (final ISubscriptionRemovalObserver o : this.getRemovalObservers()) {
            o.onDeleteBegin();
        }
    }

    @Override
    public void notifyDeleteEnd() {
        for (final ISubscriptionRemovalObserver o : this.getRemovalObservers()) {
            o.onDeleteEnd();
        }
    }

    @Override
    public void notifyError(final IError error) {
        for (final ISubscriptionObserverExt o : this.getObservers()) {
            o.onError(error);
        }
    }

    protected Collection<ISubscriptionRemovalObserver> getRemovalObservers() {
        return removalObservers;
    }

    @Override
    public void notifyDownloadBeginWithEvent(final IRecordEvent event) {
        for (final ISubscriptionObserver o : this.getObservers()) {
            if (o instanceof IMQSubscriptionDownloadObserver) {
                ((IMQSubscriptionDownloadObserver) o).onDownloadBeginWithRecord(event);
                continue;
            }
            o.onDownloadBegin();
        }
    }

    @Override
    public void notifyDownloadEndWithEvent(final IRecordEvent event) {
        for (final ISubscriptionObserver o : this.getObservers()) {
            if (o instanceof IMQSubscriptionDownloadObserver) {
                ((IMQSubscriptionDownloadObserver) o).onDownloadEndWithRecord(event);
                continue;
            }
            o.onDownloadEnd();
        }
    }

}
