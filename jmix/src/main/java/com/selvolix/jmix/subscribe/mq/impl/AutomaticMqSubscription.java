/*
 * Keeps a message-queue subscription alive by waiting until the remote service is reachable,
 * obtaining a concrete subscription through a handler, and obtaining a new one after a
 * disconnection. subscribe() combines a CM status tracker and a function tracker into one
 * availability set. When that set reports available, tracking stops and a handler from the factory
 * starts; the handler's listener hands back a subscription that becomes the delegate, gets the
 * stored configuration, is observed and is subscribed. Delegate events are fanned out to
 * registered observers through Notification subclasses, and a delete-end from the delegate is
 * handled as a disconnection. All of this mutable state is guarded by one reentrant lock, which
 * callbacks take again on whatever thread delivers them.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordField;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IQueueObserverExt;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionConfiguration;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.ISubscriptionRemovalObserver;
import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.jmix.subscribe.mq.IReconnectionPolicy;
import com.selvolix.jmix.subscribe.mq.IRetryPolicy;
import com.selvolix.jmix.subscribe.mq.impl.MqSubscriptionHandler.MqSubscriptionListener;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityFactory;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityObserver;
import com.selvolix.jmix.subscribe.service.availability.impl.NullRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.impl.RemoteServiceAvailabilitySet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link ISubscription} implementation where resilience against temporary service/MQ unavailability is
 * achieved through retry/reconnection logic.
 *
 * <p>
 * The following are the main responsibilities of this class.
 * <ul>
 * <li>Track the availability of the service before subscribing to it
 * <li>Re-subscribe to the service in case of disconnection, as specified by a reconnection policy
 * <li>Notify subscription observers about the current state of the subscription
 * </ul>
 * </p>
 */
class AutomaticMqSubscription implements ISubscription {

    /**
     * Concrete subscription handed over by the handler's onSubscription callback; it is null until
     * then and is set back to null on disconnection.
     */
    private ISubscription delegate = null;
    /**
     * Handler that creates the delegate. It exists only from the moment the service becomes
     * available until a delegate arrives or unsubscribe() runs, because setDelegate stops it as
     * its first step.
     */
    private MqSubscriptionHandler handler = null;

    /**
     * Must be reentrant because locked paths nest: handleDisconnection holds it while
     * notifyObservers takes it again, and notifyDownloadBegin takes it twice.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Keyed by observer so removeObserver can find its holder. A LinkedHashMap delivers
     * notifications in registration order, and re-adding an observer keeps its original position.
     */
    private final Map<ISubscriptionObserverExt, ObserverHolder> observerHolders = Maps.newLinkedHashMap();
    /**
     * Single instance reused for every delegate, so removeObserver on the delegate receives the
     * same object that addObserver registered.
     */
    private final SubscriptionObserver subscriptionObserver = new SubscriptionObserver();
    private final MqSubscriptionListener handlerForwarder = new HandlerForwarder();
    /**
     * Single instance, so stopAvailabilityTracking removes exactly the observer that
     * startAvailabilityTracking added.
     */
    private final ServiceAvailabilityObserver availabilityObserver = new ServiceAvailabilityObserver();
    /**
     * Holds the shared NullRemoteServiceAvailability instance whenever no tracking is active, so
     * the stop path never has to check for null.
     */
    private IRemoteServiceAvailability availability = NullRemoteServiceAvailability.INSTANCE;

    private final IRemoteServiceAvailabilityFactory availabilityFactory;
    private final String name;
    private final String source;
    private final IMkvCurrency currency;
    private final IRetryPolicy retryPolicy;
    private final IReconnectionPolicy reconnectionPolicy;
    private final IFunctionCallProvider functionCallProvider;
    private final MqSubscriptionHandlerFactory handlerFactory;
    /**
     * Kept here so that a delegate arriving later still receives the last configuration set, even
     * if it was set before subscribe().
     */
    private volatile ISubscriptionConfiguration configuration;
    private final IQueueNameResolver queueNameResolver;
    private final IMkvRecordFieldCollection fields;
    private final ILogger logger;

    /**
     * Both flags start false, so they are not simply complements. subscribe() sets them to (true,
     * false) and unsubscribe() sets them to (false, true), and callbacks test only unsubscribed.
     */
    private boolean subscribed = false;
    private boolean unsubscribed = false;
    /**
     * Incremented by each addObserver call, so the first observer gets id 1; the id is used only
     * in log tokens.
     */
    private int lastObserverId = 0;

    /**
     * Creates a new AutomaticMqSubscription object.
     *
     * @param currency
     *                     the {@link IMkvCurrency} associated with this subscription. This parameter is used to track
     *                     {@code MKV-CM-STATUS} state changes in order to notify observers of service availability.
     * @param remoteServiceAvailabilityFactory
     *                     A factory responsible for creating tracking instances for remote services.
     *                     This class uses it to create the service tracking objects (MKV function tracker,
     *                     MKV-CM-Status tracker).
     * @param fields
     *                     the set of Mkv Record fields to include in the subscription.
     * @param logger
     *                     logger used for tracing the state of this class.
     */
    public AutomaticMqSubscription(String name,
                                   String source,
                                   IMkvCurrency currency,
                                   IRemoteServiceAvailabilityFactory remoteServiceAvailabilityFactory,
                                   IFunctionCallProvider functionCallProvider,
                                   MqSubscriptionHandlerFactory handlerFactory,
                                   IRetryPolicy retryPolicy,
                                   IReconnectionPolicy reconnectionPolicy,
                                   IQueueNameResolver queueNameResolver,
                                   IMkvRecordFieldCollection fields,
                                   ILogger logger) {

        this.name = name;
        this.source = source;
        this.currency = currency;
        this.availabilityFactory = remoteServiceAvailabilityFactory;
        this.functionCallProvider = functionCallProvider;
        this.handlerFactory = handlerFactory;
        this.retryPolicy = retryPolicy;
        this.reconnectionPolicy = reconnectionPolicy;
        this.queueNameResolver = queueNameResolver;
        this.fields = fields;
        this.logger = logger;

    }

    /**
     * Returns the name of this subscription.
     *
     * @return always returns {@code "AutomaticMQSubscription"}
     */
    @Override
    public String getName() {
        // Constant log key shared by every instance; each instance is told apart by the name
        // field, which is logged as the "Subscription" token.
        return "AutomaticMQSubscription";
    }

    /**
     * Builds the comma-separated field list for the subscribe log line; for example, fields named
     * BID and ASK give "BID,ASK".
     */
    @SuppressWarnings("unchecked")
    private String joinFieldNames(IMkvRecordFieldCollection fields) {

        // A null collection is treated as empty, so logging does not fail when no fields were
        // given.
        Collection<IMkvRecordField> actualFields =
                (fields != null ? fields : Collections.<IMkvRecordField>emptyList());

        // Collections2.transform returns a lazy view, so each field's getName is called once while
        // the Joiner walks the collection.
        return Joiner.on(",").join(Collections2.transform(actualFields, new Function<IMkvRecordField, Object>() {
            @Override
            public Object apply(IMkvRecordField input) {
                return input.getName();
            }
        }));

    }

    /**
     * {@inheritDoc}
     * <p>
     * <ul>
     *     <li>This method starts tracking the availability of the service specified in the constructor.
     *     <li>Service availability tracking will continue until the service becomes available.
     * </ul>
     * </p>
     */
    @Override
    public void subscribe() {
        lock.lock();

        try {
            // A second subscribe() without an unsubscribe() in between only logs, so availability
            // tracking is never started twice.
            if (subscribed) {
                logger.medium();
                logger.key(getName());
                logger.action("SkipSubscribe");
                logger.token("Reason", "Already subscribed");
                logger.token("Subscription", name);
                logger.end();
                return;
            }

            logger.low(TracePriority.INFO);
            logger.key(getName());
            logger.action("Subscribe");
            logger.token("Subscription", name);
            logger.token("RetryOnInvocationError", retryPolicy.isAutomaticRetryOnInvocationError());
            logger.token("RetryOnResultError", retryPolicy.isAutomaticRetryOnResultError(null));
            logger.token("RetryOnTimeout", retryPolicy.isAutomaticRetryOnTimeout());
            logger.token("AutomaticReconnectionOnDisconnection", reconnectionPolicy.isAutomaticReconnectOnDisconnection());
            logger.token("SubscribedFields", joinFieldNames(fields));
            logger.end();

            // Flags are set before tracking starts. If the tracker reports availability
            // synchronously inside observe(), onServiceAvailable then runs on this thread, takes
            // the reentrant lock again and sees unsubscribed as false.
            subscribed = true;
            unsubscribed = false;

            startAvailabilityTracking();

        } finally {
            lock.unlock();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unsubscribe() {
        lock.lock();

        try {

            // Calling unsubscribe() before subscribe(), or twice in a row, only logs.
            if (!subscribed) {
                logger.medium();
                logger.key(getName());
                logger.action("SkipUnsubscribe");
                logger.token("Reason", "Not subscribed");
                logger.token("Subscription", name);
                logger.end();
                return;
            }

            // Flags change first, so callbacks that arrive on other threads after the lock is
            // released see unsubscribed and skip their work.
            subscribed = false;
            unsubscribed = true;

            // The delegate is unsubscribed before the forwarding observer is removed from it.
            if (delegate != null) {
                delegate.unsubscribe();
                detachDelegate();
            }

            // Covers the earlier phases: the handler may still be running if no delegate arrived
            // yet, and tracking may still be active if the service never became available.
            // stopHandler checks for null, and the availability field always holds an object.
            stopHandler();
            stopAvailabilityTracking();

        } finally {
            lock.unlock();
        }

    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException unconditionally; use of {@link #addObserver(ISubscriptionObserverExt)} is required
     */
    @Override
    public void addObserver(ISubscriptionObserver observer) {
        // Only the extended observer type is accepted, because every Notification delivers to
        // ISubscriptionObserverExt.
        throw new UnsupportedOperationException("Use #addObserver(ISubscriptionObserverExt) instead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addObserver(ISubscriptionObserverExt observer) {
        lock.lock();

        try {
            // Pre-increment, so ids start at 1 and a re-added observer receives a new id.
            int id = ++lastObserverId;

            logger.low(TracePriority.INFO);
            logger.key(getName());
            logger.action("AddObserver");
            logger.token("ObserverId", id);
            logger.token("ObserverClass", observer.getClass().getName());
            logger.token("Subscription", name);
            logger.end();

            // Putting an already registered observer replaces its holder (and id) but keeps its
            // place in the iteration order.
            observerHolders.put(observer, new ObserverHolder(observer, id));

        } finally {
            lock.unlock();
        }

    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException unconditionally; use of {@link #removeObserver(ISubscriptionObserverExt)} is required
     */
    @Override
    public void removeObserver(ISubscriptionObserver observer) {
        throw new UnsupportedOperationException("Use #removeObserver(ISubscriptionObserverExt) instead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeObserver(ISubscriptionObserverExt observer) {
        lock.lock();

        try {

            // Removing an unknown observer is logged at WARN and returns; it never throws.
            ObserverHolder holder = observerHolders.remove(observer);

            if (holder == null) {
                logger.low(TracePriority.WARN);
                logger.key(getName());
                logger.action("RemoveObserverError");
                logger.token("Reason", "UnknownObserver");
                logger.token("ObserverClass", observer.getClass().getName());
                logger.token("Subscription", name);
                logger.end();
                return;
            }

            logger.low(TracePriority.INFO);
            logger.key(getName());
            logger.action("RemoveObserver");
            logger.token("ObserverId", holder.id);
            logger.token("ObserverClass", holder.observer.getClass().getName());
            logger.token("Subscription", name);
            logger.end();

        } finally {
            lock.unlock();
        }

    }

    private void onServiceAvailable() {
        lock.lock();

        try {

            // Availability can be reported after unsubscribe() by a tracker that is still being
            // torn down; such a late report is ignored.
            if (unsubscribed) {
                logger.medium();
                logger.key(getName());
                logger.action("SkipServiceAvailability");
                logger.token("Reason", "Unsubscribed");
                logger.token("Subscription", name);
                logger.end();
                return;
            }

            logger.medium();
            logger.key(getName());
            logger.action("ServiceAvailable");
            logger.token("Subscription", name);
            logger.end();

            // Stop availability tracking, the service is now available!
            stopAvailabilityTracking();

            // Start the handler, which will then be responsible for
            // subscribing/resubscribing/retrying/etc.
            startHandler();

        } finally {
            lock.unlock();
        }
    }

    /**
     * Combines two trackers into one set that this class observes. Which member reports first, and
     * when the set counts as available, is decided by RemoteServiceAvailabilitySet.
     */
    private void startAvailabilityTracking() {

        // Fields used to track a remote service
        String functionName = functionCallProvider.getFunctionName();
        // For example, source "SRC" and function "FUNC" give "SRC_FUNC", and the set is named
        // "SRC_FUNC:CMSTATUS".
        String fullFunctionName = buildFunctionName(source, functionName);

        // Track the remote service specified in this subscription, registering the MKV-CM-STATUS tracker first.
        IRemoteServiceAvailability cmStatusAvailability = availabilityFactory.trackCmStatus(source, currency);
        IRemoteServiceAvailability mkvFunctionAvailability = availabilityFactory.trackMkvObject(fullFunctionName);

        availability =
                new RemoteServiceAvailabilitySet.Builder(fullFunctionName + ":CMSTATUS")
                        .addRemoteService(cmStatusAvailability)
                        .addRemoteService(mkvFunctionAvailability)
                        .build();

        // The observer is registered before observe() starts, so an availability report made at
        // once is not missed.
        availability.addObserver(availabilityObserver);
        availability.observe();

    }

    private String buildFunctionName(String source, String functionName) {
        return source + "_" + functionName;
    }

    /**
     * The observer is removed before unobserve() and the field is reset, so a repeated stop acts
     * on the shared null instance rather than on a finished tracker.
     */
    private void stopAvailabilityTracking() {

        availability.removeObserver(availabilityObserver);
        availability.unobserve();
        availability = NullRemoteServiceAvailability.INSTANCE;
    }

    /**
     * Only availability matters here: once the service is available, tracking stops and the
     * handler deals with later failures.
     */
    private class ServiceAvailabilityObserver implements IRemoteServiceAvailabilityObserver {

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "ServiceAvailabilityObserver {Subscription: " + name + "}";
        }

        @Override
        public void onAvailable(IRemoteServiceAvailability service) {
            onServiceAvailable();
        }

        @Override
        public void onUnavailable(IRemoteServiceAvailability service) {
            // No-op
        }
    }

    /**
     * Any running handler is stopped first, so at most one handler is referenced at a time.
     */
    private void startHandler() {

        if (handler != null) {
            stopHandler();
        }

        String functionName = functionCallProvider.getFunctionName();
        handler = handlerFactory.createHandler(functionName, source, functionCallProvider);
        // The listener, retry policy, resolver and fields are all set before start(), so the
        // handler has them from its first callback.
        handler.setListener(handlerForwarder);
        handler.setRetryPolicy(retryPolicy);
        handler.setQueueNameResolver(queueNameResolver);
        handler.setFields(fields);
        handler.start();
    }

    private void stopHandler() {

        if (handler != null) {
            handler.stop();
            handler = null;
        }

    }

    /**
     * Called on the handler's callback path. The handler is stopped even when the result is
     * skipped, because its job ends once it has produced a subscription.
     */
    private void setDelegate(ISubscription subscription) {
        lock.lock();

        try {
            stopHandler();

            if (unsubscribed) {
                logger.medium();
                logger.key(getName());
                logger.action("SkipSubscription");
                logger.token("Reason", "Unsubscribed");
                logger.token("ReceivedSubscription", subscription.getName());
                logger.token("Subscription", name);
                logger.end();
                return;
            }

            // The previous delegate only loses the forwarding observer here; it is not
            // unsubscribed.
            if (delegate != null) {
                detachDelegate();
            }

            delegate = subscription;

            // The volatile field is read once into a local, so the null check and the call use the
            // same value.
            ISubscriptionConfiguration delegateSubscriptionConfiguration = configuration;

            if (delegateSubscriptionConfiguration != null) {
                delegate.setConfiguration(delegateSubscriptionConfiguration);
            }

            // The observer is attached before subscribe(), so the delegate's first download events
            // reach this class's observers.
            attachDelegate();
            delegate.subscribe();

        } finally {
            lock.unlock();
        }

    }

    /**
     * Tolerates a null delegate, which lets handleDisconnection call it without checking first.
     */
    private void detachDelegate() {

        if (delegate == null) {
            return;
        }

        delegate.removeObserver(subscriptionObserver);
    }

    private void attachDelegate() {
        delegate.addObserver(subscriptionObserver);
    }

    /**
     * Triggered by the delegate's onDeleteEnd. If reconnection is disabled, subscribed stays true,
     * so a later unsubscribe() still runs its full cleanup.
     */
    private void handleDisconnection() {
        lock.lock();
        try {

            // Detach the delegate so that we stop receiving updates and remove the subscription
            // after we send the delete events
            detachDelegate();
            // Cleared so that setConfiguration and unsubscribe() no longer reach the disconnected
            // subscription.
            delegate = null;

            // Send delete events, regardless of the reconnection policy.
            // This allows a client to get notified that a data failure occurred.
            notifyDeleteEvents();

            // Reconnect only if the policy asks for it
            if (!reconnectionPolicy.isAutomaticReconnectOnDisconnection())  {
                return;
            }

            // Resubscribe only if not unsubscribed
            if (!unsubscribed) {
                // Reconnection starts over from availability tracking: a new availability set,
                // then a new handler once it is available, then a new delegate.
                startAvailabilityTracking();
            } else {
                logger.medium();
                logger.key(getName());
                logger.action("SkipAutomaticReconnection");
                logger.token("Reason", "Unsubscribed");
                logger.token("Subscription", name);
                logger.end();
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends delete-begin immediately followed by delete-end, with no record events in between;
     * only observers implementing ISubscriptionRemovalObserver receive them.
     */
    private void notifyDeleteEvents() {
        notifyDeleteBegin();
        notifyDeleteEnd();
    }

    /**
     * Adapter registered on the delegate that turns each delegate event into the matching
     * notification to this class's observers.
     */
    private class SubscriptionObserver implements IQueueObserverExt, ISubscriptionObserverExt, ISubscriptionRemovalObserver {

        @Override
        public void onDownloadBegin() {
            notifyDownloadBegin();
        }

        @Override
        public void onDownloadEnd() {
            notifyDownloadEnd();
        }

        @Override
        public void onRecordAdd(IRecordEvent recordEvent) {
            notifyRecordAdd(recordEvent);
        }

        @Override
        public void onRecordDelete(IRecordEvent recordEvent) {
            notifyRecordDelete(recordEvent);
        }

        @Override
        public void onRecordUpdate(IRecordEvent recordEvent) {
            notifyRecordUpdate(recordEvent);
        }

        /**
         * The outward delete pair is produced by notifyDeleteEvents during disconnection handling,
         * so the delegate's own delete-begin is not forwarded.
         */
        @Override
        public void onDeleteBegin() {
            // Ignore
        }

        @Override
        public void onDeleteEnd() {
            // A delete-end from the delegate means its data is gone, so it is treated as a
            // disconnection rather than forwarded.
            handleDisconnection();
        }

        @Override
        public void onError(IError error) {
            notifyError(error);
        }

        @Override
        public void onQueueKill() {
            notifyQueueKill();
        }

        @Override
        public void onUserAction(IUserAction userAction) {
            notifyUserAction(userAction);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "SubscriptionObserver {Subscription: " + name + "}";
        }
    }

    /**
     * Delivers to every holder in registration order while holding the lock. Each delivery catches
     * its own exceptions, so one failing observer does not stop delivery to the ones after it.
     */
    private void notifyObservers(Notification notificationStrategy) {
        lock.lock();

        try {

            for (ObserverHolder holder : observerHolders.values()) {
                notificationStrategy.notifyHolder(holder);
            }

        } finally {
            lock.unlock();
        }

    }

    private void notifyDownloadBegin() {
        // The lock is taken again inside notifyObservers; that is allowed because ReentrantLock
        // counts nested acquisitions by the same thread.
        lock.lock();

        try {
            Notification notificationStrategy = new DownloadBeginNotification();
            notifyObservers(notificationStrategy);
        } finally {
            lock.unlock();
        }

    }

    private void notifyDownloadEnd() {
        Notification notificationStrategy = new DownloadEndNotification();
        notifyObservers(notificationStrategy);
    }

    private void notifyRecordAdd(IRecordEvent recordEvent) {
        Notification notificationStrategy = new RecordAddNotification(recordEvent);
        notifyObservers(notificationStrategy);
    }

    private void notifyRecordDelete(IRecordEvent recordEvent) {
        Notification notificationStrategy = new RecordDeleteNotification(recordEvent);
        notifyObservers(notificationStrategy);
    }

    private void notifyRecordUpdate(IRecordEvent recordEvent) {
        Notification notificationStrategy = new RecordUpdateNotification(recordEvent);
        notifyObservers(notificationStrategy);
    }

    private void notifyError(IError error) {
        Notification notificationStrategy = new ErrorNotification(error);
        notifyObservers(notificationStrategy);
    }

    private void notifyQueueKill() {
        Notification notificationStrategy = new QueueKillNotification();
        notifyObservers(notificationStrategy);
    }

    private void notifyDeleteBegin() {
        Notification notificationStrategy = new DeleteBeginNotification();
        notifyObservers(notificationStrategy);
    }

    private void notifyDeleteEnd() {
        Notification notificationStrategy = new DeleteEndNotification();
        notifyObservers(notificationStrategy);
    }

    private void notifyUserAction(IUserAction userAction) {
        Notification notificationStrategy = new UserActionNotification(userAction);
        notifyObservers(notificationStrategy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "SubscriptionObserver {Subscription: " + name + "}";
    }

    /**
     * Listener given to every handler; it turns handler callbacks into delegate changes and
     * observer errors.
     */
    private class HandlerForwarder implements MqSubscriptionListener {

        @Override
        public void onSubscription(ISubscription subscription) {
            setDelegate(subscription);
        }

        /**
         * Under the FailureType declaration order, TIMEOUT is sent as code 0, INVOCATION_ERROR as
         * 1, and SERVICE_UNAVAILABLE as 6; the message is taken from the handler's error.
         */
        @Override
        public void onFailure(final FailureType failureType, final IError error) {
            // Forward the failure as an error whose code is the failure type's ordinal
            notifyError(new IError() {

                @Override
                public String getErrorMessage() {
                    return error.getErrorMessage();
                }

                @Override
                public Integer getErrorCode() {
                    return failureType.ordinal();
                }

            });
        }

        @Override
        public void onFailureCleared(FailureType failureType, IError error) {

        }
    }

    /**
     * Stores the configuration for delegates that arrive later and also applies it at once to the
     * current delegate, if there is one.
     */
    @Override
    public void setConfiguration(ISubscriptionConfiguration subscriptionConfiguration) {
        lock.lock();
        try {
            configuration = subscriptionConfiguration;
            if (delegate != null) {
                delegate.setConfiguration(subscriptionConfiguration);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Pairs an observer with the id assigned by addObserver, so log lines can identify it.
     */
    private static class ObserverHolder {
        private final ISubscriptionObserverExt observer;
        private final int id;

        public ObserverHolder(ISubscriptionObserverExt observer, int id) {
            this.observer = observer;
            this.id = id;
        }

    }

    /**
     * Base class that captures the different types of observer notifications that may occur in
     * a subscription.
     * <p>
     * Subclasses of this class allow delivery of all event types to all subscription observers,
     * regardless of their interface. In other words, if a subscription wants to deliver a particular
     * notification to all observers, and some of them only accept it if they implement a certain
     * subinterface, this class takes care of casting and verification, thus avoiding duplicating
     * this logic everywhere.
     * </p>
     */
    private abstract class Notification {

        /**
         * Used as the "Event" log token and in toString.
         */
        private final String eventName;

        public Notification(String eventName) {
            this.eventName = eventName;
        }

        protected abstract void deliverTo(ISubscriptionObserverExt observer);

        /**
         * Logs every delivery and catches any Exception from the observer, logging it at ERROR.
         * The exception is not rethrown, so the notifyObservers loop continues.
         */
        public void notifyHolder(ObserverHolder holder) {
            try {
                logger.medium();
                logger.key(getName());
                logger.action("Notify");
                logger.token("Subscription", name);
                logger.token("Event", eventName);
                logger.token("ObsId", holder.id);
                logger.end();

                deliverTo(holder.observer);
            } catch (Exception e) {
                logger.low(TracePriority.ERROR);
                logger.key(getName());
                logger.action("NotificationError");
                logger.token("Subscription", name);
                logger.token("Event", eventName);
                logger.token("ObsId", holder.id);
                logger.throwable(e);
                logger.end();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "Notification {Event {" + eventName + "}}";
        }
    }

    /**
     * The subclasses below differ only in event name, captured payload and which observer callback
     * they call.
     */
    private final class DownloadBeginNotification extends Notification {
        public DownloadBeginNotification() {
            super("DownloadBegin");
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            observer.onDownloadBegin();
        }
    }

    private final class DownloadEndNotification extends Notification {
        public DownloadEndNotification() {
            super("DownloadEnd");
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            observer.onDownloadEnd();
        }
    }

    private final class DeleteBeginNotification extends Notification {

        public DeleteBeginNotification() {
            super("DeleteBegin");
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            // Observers that do not implement ISubscriptionRemovalObserver are skipped without
            // logging anything beyond the "Notify" line.
            if (observer instanceof ISubscriptionRemovalObserver) {
                ((ISubscriptionRemovalObserver)observer).onDeleteBegin();
            }
        }
    }

    private final class DeleteEndNotification extends Notification {

        public DeleteEndNotification() {
            super("DeleteEnd");
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            // Same type check as delete-begin, so each observer receives either both halves of the
            // delete pair or neither.
            if (observer instanceof ISubscriptionRemovalObserver) {
                ((ISubscriptionRemovalObserver)observer).onDeleteEnd();
            }
        }
    }

    /**
     * Errors go to every observer, including errors the handler reports as failure types.
     */
    private final class ErrorNotification extends Notification {
        private final IError error;

        public ErrorNotification(IError error) {
            super("Error");
            this.error = error;
        }

        @Override
        protected void deliverTo(final ISubscriptionObserverExt observer) {
            observer.onError(error);
        }
    }

    private final class QueueKillNotification extends Notification {

        public QueueKillNotification() {
            super("QueueKill");
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            // Only observers implementing IQueueObserverExt receive queue-kill events; others are
            // skipped.
            if (observer instanceof IQueueObserverExt) {
                ((IQueueObserverExt)observer).onQueueKill();
            }
        }
    }

    private final class UserActionNotification extends Notification {
        private final IUserAction userAction;

        public UserActionNotification(IUserAction userAction) {
            super("UserAction");
            this.userAction = userAction;
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            // User actions are delivered only to IQueueObserverExt observers, the same as
            // queue-kill events.
            if (observer instanceof IQueueObserverExt) {
                ((IQueueObserverExt)observer).onUserAction(userAction);
            }
        }
    }

    /**
     * Record events are passed on as received, without filtering by field.
     */
    private final class RecordAddNotification extends Notification {
        private final IRecordEvent recordEvent;

        public RecordAddNotification(IRecordEvent event) {
            super("RecordAdd");
            this.recordEvent = event;
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            observer.onRecordAdd(recordEvent);
        }

    }

    private final class RecordUpdateNotification extends Notification {
        private final IRecordEvent recordEvent;

        public RecordUpdateNotification(IRecordEvent event) {
            super("RecordUpdate");
            this.recordEvent = event;
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            observer.onRecordUpdate(recordEvent);
        }
    }

    private final class RecordDeleteNotification extends Notification {

        private final IRecordEvent recordEvent;

        public RecordDeleteNotification(IRecordEvent event) {
            super("RecordDelete");
            this.recordEvent = event;
        }

        @Override
        protected void deliverTo(ISubscriptionObserverExt observer) {
            observer.onRecordDelete(recordEvent);
        }
    }
}
