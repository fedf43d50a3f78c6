/*
 * Wraps a subscription, registers itself as its observer and rebroadcasts its events through a
 * cached subject, buffering records during downloads and deletes. Between onDownloadBegin and
 * onDownloadEnd, each added record is copied into downloadSnapshot and delivered as one collection
 * at the end. onDeleteBegin and onDeleteEnd do the same for deletions with deleteSnapshot. Outside
 * those windows, adds and deletes go out one by one, and updates, errors, queue kills and user
 * actions always pass straight through. An error during a download discards the buffered records
 * and closes the download window.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IQueueObserverExt;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionConfiguration;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.ISubscriptionRemovalObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscription;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvSupplyFactory;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.lang.Validate;

public class CachedSubscription
        implements IQueueObserverExt, ISubscriptionObserverExt, ISubscriptionRemovalObserver, ICachedSubscription {

    private final ILogger logger;
    private final ISubscription subscription;
    /**
     * After each delivery this field is pointed at a fresh list rather than cleared, so this class
     * never changes a collection it has already handed to observers.
     */
    private Collection<IRecordEvent> downloadSnapshot;
    private Collection<IRecordEvent> deleteSnapshot;
    private final ICachedSubscriptionSubject subject;
    private final IMkvSupplyFactory supplyFactory;
    /**
     * True from onDownloadBegin until onDownloadEnd or an error. It decides whether onRecordAdd
     * buffers a copy or forwards the event at once.
     */
    private boolean downloading;
    /**
     * True from onDeleteBegin until onDeleteEnd. Errors do not reset it, unlike the download flag.
     */
    private boolean deleting;

    private static final String LOG_SOURCE = "CachedSubscription";

    public CachedSubscription(final ISubscription subscription,
                              final ILogger logger,
                              final IMkvSupplyFactory supplyFactory) {
        this(subscription, logger, supplyFactory, new CachedSubscriptionSubject(logger));
    }

    CachedSubscription(final ISubscription subscription,
                       final ILogger logger,
                       final IMkvSupplyFactory supplyFactory,
                       final ICachedSubscriptionSubject subject) {
        Validate.notNull(subscription, "Subscription cannot be null");
        Validate.notNull(logger, "Logger cannot be null");
        Validate.notNull(supplyFactory, "Supply factory cannot be null");
        Validate.notNull(subject, "Subject cannot be null");
        this.subscription = subscription;
        // Registering here routes every subscription callback through this object, so callers
        // never add it themselves.
        subscription.addObserver(this);
        this.logger = logger;
        this.supplyFactory = supplyFactory;
        this.downloadSnapshot = new LinkedList<IRecordEvent>();
        this.deleteSnapshot = new LinkedList<IRecordEvent>();
        this.subject = subject;
        this.downloading = false;
        this.deleting = false;
    }

    @Override
    public String getName() {
        return this.subscription.getName();
    }

    @Override
    public void subscribe() {
        this.subscription.subscribe();
    }

    @Override
    public void unsubscribe() {
        this.subscription.unsubscribe();
    }

    @Override
    public void addObserver(ICachedSubscriptionObserver observer) {
        this.subject.addObserver(new CachedObserverAdapter(observer));
    }

    @Override
    public void removeObserver(ICachedSubscriptionObserver observer) {
        // A new adapter is built for removal. This still finds the registered one because adapter
        // equality compares only the concrete class and the wrapped observer, so a new wrapper
        // around the same observer matches.
        this.subject.removeObserver(new CachedObserverAdapter(observer));
    }

    @Override
    public void addObserver(ICachedSubscriptionObserverExt observer) {
        this.subject.addObserver(observer);
    }

    @Override
    public void removeObserver(ICachedSubscriptionObserverExt observer) {
        this.subject.removeObserver(observer);
    }

    @Override
    public void onDownloadBegin() {
        this.downloading = true;
        this.subject.notifyDownloadBegin();
    }

    @Override
    public void onDownloadEnd() {
        this.downloading = false;
        // Observers receive the list itself, then the field moves to a new list so the next
        // download starts empty. For example, three adds during a download reach observers as one
        // collection of three copies.
        this.subject.notifyDownloadEnd(this.downloadSnapshot);
        this.downloadSnapshot = new LinkedList<IRecordEvent>();
    }

    @Override
    public void onRecordAdd(IRecordEvent event) {
        if (this.downloading) {
            this.downloadSnapshot.add(copyEvent(event));
        } else {
            this.subject.notifyRecordAdd(event);
        }
    }

    /**
     * Builds a detached event that wraps the record in a ClonedSupplyRecord. It duplicates the
     * event's supply through the supply factory when one is present; a null supply stays null.
     */
    protected IRecordEvent copyEvent(final IRecordEvent event) {
        final MkvSupply supply = event.getSupply();
        final MkvSupply clonedSupply = (supply != null) ? this.supplyFactory.create(event.getSupply()) : null;
        return new RecordEvent(new ClonedSupplyRecord(event.getRecord()), clonedSupply);
    }

    @Override
    public void onRecordUpdate(final IRecordEvent event) {
        // Updates are never buffered, even inside a download or delete window.
        this.subject.notifyRecordUpdate(event);
    }

    @Override
    public void onRecordDelete(final IRecordEvent event) {
        if (this.deleting) {
            this.deleteSnapshot.add(copyEvent(event));
        } else {
            this.subject.notifyRecordDelete(event);
        }
    }

    @Override
    public void onError(final IError error) {
        // Only a download in progress is aborted. The flag drops, the snapshot size and error
        // details are logged, and the buffered records are dropped without any download-end
        // notice. An open delete window is left as it is, and the error is forwarded in every
        // case.
        if (this.downloading) {
            this.downloading = false;
            this.logger.key(LOG_SOURCE)
                .action("onError - Aborting onDownloadEnd notification")
                .token("Snapshot Size", this.downloadSnapshot.size())
                .token("ErrorCode", error.getErrorCode())
                .token("ErrorMessage", error.getErrorMessage())
                .end();
            this.downloadSnapshot = new LinkedList<IRecordEvent>();
        }
        this.subject.notifyError(error);
    }

    @Override
    public void setConfiguration(ISubscriptionConfiguration configuration) {
        this.subscription.setConfiguration(configuration);
    }

    @Override
    public void onDeleteBegin() {
        this.deleting = true;
        this.subject.notifyDeleteBegin();
    }

    @Override
    public void onDeleteEnd() {
        this.deleting = false;
        this.subject.notifyDeleteEnd(this.deleteSnapshot);
        this.deleteSnapshot = new LinkedList<IRecordEvent>();
    }

    @Override
    public void onQueueKill() {
        this.subject.notifyKill();
    }

    @Override
    public void onUserAction(final IUserAction action) {
        this.subject.notifyUserAction(action);
    }

}
