package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IMQSubscription;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionConfiguration;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.Validate;

/**
 * Performs the registration process for a MQSubscription, registering the required interested
 * objects (the subscription MkvFunction) into the publishing manager and awaiting for the
 * publishing of them, and then asks for the creation of the queue. Waits for the confirmation of
 * the queue creation, attaches the real proxied MQSubscription to the MkvPublisher and delegates
 * all the calls to the inner subscription.
 * 
 * 
 * @see MkvAvailabilityListener The availability listener used to listen to MkvFunction addition
 *      into the publishing manager
 */
@Keep
@KeepPublicClassMemberNames
public class MQSubscriber
        implements ISubscription, IFunctionCallResultListener, MkvAvailabilityListener {

	/**
	 * Self-reference to the ILogger instance.
	 */
	private final ILogger logger;

	/**
	 * The function call whose result names the queue to subscribe.
	 */
	private final IFunctionCall functionCall;

	/**
	 * The publish manager injected to register the MkvPublisher.
	 */
	private final IMkvPublishManager publishManager;

	/**
	 * The subscription to wrap.
	 */
	private final IMQSubscription subscription;

	/**
	 * Reports whether this subscription must be subscribed or unsubscribed.
	 */
	private volatile boolean unsubscribed;

	/**
	 * subject of the subscription
	 */
	private ISubscriptionSubject subject;

	/**
	 * Tracks the last availability edge; compareAndSet in onPublish makes repeated start or stop
	 * callbacks act once. subscribe calls the function at once when it is already known available.
	 */
	private final AtomicBoolean functionAvailable = new AtomicBoolean(false);

	/**
	 * The logging key.
	 */
	private final static String LOG_KEY = "MQSubscriber";

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            from which the publish manager will be obtained to register the MkvPublisher
	 * @param functionCall
	 *            the call of the function to publish and subscribe
	 * @param fields
	 *            of the records to be subscribed
	 * @param pPubMgr
	 *            the publishing manager to register to
	 * @param logger
	 *            is the logger
	 */
	public MQSubscriber(final IMkvMQManager manager, final IFunctionCall functionCall,
	        final IMkvRecordFieldCollection fields, final IMkvPublishManager pPubMgr,
	        final ILogger logger) {
		this(manager, functionCall, new SubscriptionSubject(logger), fields, pPubMgr, logger);
	}

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            from which the publish manager will be obtained to register the MkvPublisher
	 * @param functionCall
	 *            the call of the function to publish and subscribe
	 * @param subject
	 *            the subject of the subscription
	 * @param fields
	 *            of the records to be subscribed
	 * @param pPubMgr
	 *            the publishing manager to register to
	 * @param logger
	 *            is the logger
	 */
	MQSubscriber(final IMkvMQManager manager, final IFunctionCall functionCall,
	        final ISubscriptionSubject subject, final IMkvRecordFieldCollection fields,
	        final IMkvPublishManager pPubMgr, final ILogger logger) {
		// The wrapped subscription starts without a usable name; onResult sets the queue name from
		// the function result before subscribing. The same subject is handed to it and kept here.
		this(manager, functionCall, subject, pPubMgr, new MQSubscription(manager, "", subject,
		        fields != null ? fields : new MkvRecordFieldCollection(), logger), logger);
	}

	/**
	 * Constructor.
	 * 
	 * @param manager
	 *            from which the publish manager will be obtained to register the MkvPublisher
	 * @param functionCall
	 *            the call of the function to publish and subscribe
	 * @param subject
	 *            the subject of the subscription
	 * @param pPubMgr
	 *            the publishing manager to register to
	 * @param mqSubs
	 *            - The subscription to be used
	 * @param logger
	 *            is the logger
	 */
	MQSubscriber(final IMkvMQManager manager, final IFunctionCall functionCall,
	        final ISubscriptionSubject subject, final IMkvPublishManager pPubMgr,
	        final IMQSubscription mqSubs, final ILogger logger) {
		// Only manager, functionCall and logger are checked; subject, pPubMgr and mqSubs are
		// stored as given.
		Validate.noNullElements(Arrays.asList(manager, functionCall, logger));
		this.functionCall = functionCall;
		this.subject = subject;
		this.subscription = mqSubs;
		this.publishManager = pPubMgr;
		this.unsubscribed = false;
		this.logger = logger;
	}

	@Override
	public final String getName() {
		return subscription.getName();
	}

	@Override
	public final void subscribe() {
		// Cleared before deciding, so onFunctionAvailable is not skipped after an earlier
		// unsubscribe.
		unsubscribed = false;
		logger.high().key(LOG_KEY).action("Subscribe").end();

		if (functionAvailable.get()) {
			onFunctionAvailable();
		} else {
			registerAvailabilityListener();
		}
	}

	@Override
	public final synchronized void unsubscribe() {
		logger.high().key(LOG_KEY).action("Unsubscribe").end();
		unsubscribed = true;
		// Reset so the next subscribe waits for a fresh start callback rather than calling the
		// function straight away.
		functionAvailable.set(false);
		unregisterAvailabilityListener();
		unsubscribeQueue();
	}

	final void unsubscribeQueue() {
		subscription.unsubscribe();
	}

	/**
	 * {@inheritDoc}
	 */
	public void onPublish(final MkvObject object, final boolean start) {
		if (start) {
			if (functionAvailable.compareAndSet(false, true)) {
				onFunctionAvailable();
			}
		} else {
			if (functionAvailable.compareAndSet(true, false)) {
				onFunctionUnavailable();
			}
		}
	}

	/**
	 * It is invoked when the MkvFunction matching the one specified is removed from the publishing
	 * manager. Ask the MQSubscription for the unsubscription from the queue
	 * 
	 */
	final synchronized void onFunctionUnavailable() {
		logger.high().key(LOG_KEY).action("Function Unavailable").end();
		unsubscribeQueue();
	}

	/**
	 * It is invoked when the MkvFunction matching the one specified is added into the publishing
	 * manager. Calls the function, whose result names the queue to subscribe.
	 * 
	 */
	final synchronized void onFunctionAvailable() {
		// An unsubscribe that took the lock first wins; the function is not called.
		if (this.unsubscribed) {
			return;
		}

		logger.high().key(LOG_KEY).action("Function Available").end();

		// Listener registered before the call so a result delivered during call() is not missed.
		functionCall.addListener(this);
		try {
			functionCall.call();
		}
		catch (MkvException e) {
			// A failed call is only logged; observers are not notified and nothing retries until
			// the next availability start.
			logger.high().key(LOG_KEY).action("Function Invocation Failed").throwable(e).end();
		}
	}

	/**
	 * Subscribes the queue named in the function result, unless this subscriber was unsubscribed.
	 */
	@Override
	public void onResult(IFunctionCallResult resultEvent) {
		String queueName = null;

		// Shares the lock with unsubscribe, so a result racing an unsubscribe cannot subscribe the
		// queue after unsubscribe finished.
		synchronized (this) {
			if (this.unsubscribed) {
				return;
			}

			queueName = resultEvent.getResultAsString("QueueName");

			if (queueName != null) {
				// A present but empty name throws IllegalArgumentException out of onResult, before
				// any error notification.
				Validate.notEmpty(queueName, "Function Result returned with empty queue name.");
				subscription.setName(queueName);
				subscription.subscribe();
			}
		}

		// Runs outside the lock. An error result is reported even when a queue name was also
		// present and subscribed; a missing name without an error is reported as an error.
		if (resultEvent.isError()) {
			onError(resultEvent);
		} else {
			if (queueName == null) {
				subject.notifyError(new SubscriptionError("Function Result returned with empty queue name."));
			}
		}
	}

	@Override
	public void onError(IFunctionCallResult resultEvent) {
		logger.high().key(LOG_KEY).action("Function Call Invocation Error").end();
		subject.notifyError(resultEvent);
	}

	/**
	 * Registers the MkvAvailabilityListener specified to the function to be published.
	 * 
	 */
	void registerAvailabilityListener() {
		publishManager.addAvailabilityListener(functionCall.getName(), this);
	}

	/**
	 * Removes the MkvAvailabilityListener specified to the function to be published.
	 * 
	 */
	void unregisterAvailabilityListener() {
		publishManager.removeAvailabilityListener(this);
	}

	@Override
	@Deprecated
	public final void addObserver(final ISubscriptionObserver observer) {
		addObserver(new ExtendedObserverAdapter(observer));
	}

	@Override
	@Deprecated
	public final void removeObserver(final ISubscriptionObserver observer) {
		removeObserver(new ExtendedObserverAdapter(observer));
	}

	/**
	 * Adds an Observer to the Observers List.
	 * 
	 * @param observer
	 *            is an {&#064;link} ISubscriptionObserverExt Object to be added to the Observers list
	 */
	@Override
	public void addObserver(final ISubscriptionObserverExt observer) {
		// Observers live on the wrapped subscription; errors raised here go to subject, which the
		// convenience constructors share with it.
		subscription.addObserver(observer);
	}

	/**
	 * Removes an Observer from the Observers List.
	 * 
	 * @param observer
	 *            is an {&#064;link} ISubscriptionObserverExt Object to be removed from the Observers list
	 */
	@Override
	public void removeObserver(final ISubscriptionObserverExt observer) {
		subscription.removeObserver(observer);
	}

	@Override
	public final void setConfiguration(final ISubscriptionConfiguration configuration) {
		subscription.setConfiguration(configuration);
	}
}
