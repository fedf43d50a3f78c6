/*
 * Runs one MQ subscription attempt cycle: a function call is fetched from fcallProvider for the
 * source and handed to fcallManager, which reports back through ForwardingListener. A queue name
 * ends the cycle: the current request is cancelled and a subscription is built and passed to the
 * listener. Failures are checked against the retry policy, which either reports a non-terminal
 * failure and reschedules with a delay, or ends with a terminal failure. The done flag lets only
 * the first of onSubscription or a terminal onFailure reach the listener. Later fcall requests
 * pick up resolver and policy changes, and mkvFields is read only when the subscription is built.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.jmix.subscribe.mq.IRetryPolicy;
import com.selvolix.jmix.subscribe.mq.impl.MqSubscriptionHandler.MqSubscriptionListener.FailureType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.Validate;

class MqSubscriptionProvider implements MqSubscriptionHandler {
  private static final String LOG_KEY = "MQSubscriptionProvider";
  private final ILogger logger;
  private final ISubscriptionFactory subscriptionFactory;
  private final String subscriptionName;
  /**
   * Read at callback time; when null, outcomes are dropped, but done is still set by subscribe or
   * failTerminally.
   */
  private volatile MqSubscriptionListener listener;
  private volatile IMkvRecordFieldCollection mkvFields = null;
  private volatile IRetryPolicy retryPolicy = new RetryPolicy();
  private volatile IQueueNameResolver queueNameResolver;
  /**
   * Counts failed attempts over the provider's whole life; it is only incremented, never reset.
   */
  private int retryCount = 0; 
  private final AtomicBoolean done = new AtomicBoolean(false);
  private final MqQueueSubscription fcallManager;
  private final MqQueueSubscription.MqQueueListener fcallListener;
  private final IFunctionCallProvider fcallProvider;
  /**
   * Id returned by the manager's subscribe, or -1 before the first request and after
   * cancelPending; MqFCallManager ids start at 1, so cancelling -1 matches nothing there.
   */
  private volatile long currentRequestId = -1;
  /**
   * False only until the first scheduleRequest, so the first request runs with no delay and every
   * later one uses the policy's retry delay.
   */
  private final AtomicBoolean retryScheduled = new AtomicBoolean(false);
  /**
   * Built once from source and reused for every function call fetched, including retries.
   */
  private final IFunctionCallProvider.IFunctionCallContext context;
  
  /**
   * Creates a provider for MQ based subscriptions.
   * @param subscriptionName the name of the subscription
   * @param source the source of the fcall to be invoked to retrieve the queue name from
   * @param fcallProvider the provider
   * @param fcallManager the fcall manager
   * @param subscriptionFactory the subscription factory
   * @param logger the logger
   */
  public MqSubscriptionProvider(String subscriptionName, 
                                String source,
                                IFunctionCallProvider fcallProvider,
                                MqQueueSubscription fcallManager,
                                ISubscriptionFactory subscriptionFactory,
                                ILogger logger) {
    Validate.notEmpty(subscriptionName, "Name cannot be empty");
    Validate.notEmpty(source, "Source cannot be empty");
    Validate.notNull(subscriptionFactory, "Subscription factory cannot be null");
    Validate.notNull(logger, "Logger cannot be null");
    Validate.notNull(fcallProvider, "Function call provider cannot be null");
    Validate.notNull(fcallManager, "MQ FCall manager cannot be null");
    this.logger = logger;
    this.subscriptionFactory = subscriptionFactory;
    this.subscriptionName = subscriptionName;
    this.queueNameResolver = new DefaultQueueNameResolver();
    this.fcallProvider = fcallProvider;
    this.fcallManager = fcallManager;
    this.fcallListener = new ForwardingListener();
    this.context = new SourceFunctionCallContext(source);
  }

  @Override 
  public void setQueueNameResolver(IQueueNameResolver queueNameResolver) {
    Validate.notNull(queueNameResolver, "QueueName resolver cannot be null");
    this.queueNameResolver = queueNameResolver;
  }
  
  @Override 
  public void setRetryPolicy(IRetryPolicy retryPolicy) {
    Validate.notNull(retryPolicy, "Retry policy cannot be null");
    this.retryPolicy = retryPolicy;
  }
  
  @Override
  public void start() {
    // The first call gets delay 0 because retryScheduled is still false; a second start would
    // cancel the live request and use getRetryDelay(0).
    scheduleRequest(0);
  }
  
  @Override
  public void stop() {
    // Cancels only the current request id; it leaves currentRequestId and done unchanged.
    fcallManager.cancel(currentRequestId);
  }
  
  @Override
  public void setListener(MqSubscriptionListener listener) {
    this.listener = listener;
  }
  
  @Override 
  public void setFields(IMkvRecordFieldCollection fields) {
    this.mkvFields = fields;
  }
  
  public IRetryPolicy getRetryPolicy() {
    return retryPolicy;
  }
  
  /*
   * MQ subscription events and callbacks
   */

  /**
   * Handles a successful fcall invocation
   */
  protected void onSuccess(String queueName) {
    // The request is cancelled first, then the subscription is built only if no earlier outcome
    // has set done.
    stop();
    subscribe(queueName);
  }
  
  /**
   * Handles a failure in the fcall invocation
   */
  protected void onInvocationError(IError error) {
    logger.low();
    logger.key(LOG_KEY);
    logger.action("InvocationError");
    logger.token("Error", error);
    logger.token("Name", subscriptionName);
    logger.end();
    // When retrying, the listener gets a non-terminal failure for this attempt before retryOrFail
    // counts it.
    if(retryPolicy.isAutomaticRetryOnInvocationError()) {
      notifyFailure(FailureType.INVOCATION_ERROR, error);
      retryOrFail();
    } else {
      stop();
      failTerminally(FailureType.INVOCATION_ERROR, error);
    }
  }
  
  /**
   * Handles invalid data supply errors
   */
  protected void onInvalidSupply(IError error) {
    logger.low();
    logger.key(LOG_KEY);
    logger.action("InvalidSupply");
    logger.token("Error", error.getErrorMessage());
    logger.token("Name", subscriptionName);
    logger.end();
    // Invalid supply is never retried, whatever the policy says.
    stop();
    failTerminally(FailureType.INVALID_SUPPLY, error);
  }

  /**
   * Handles a timeout events 
   */
  protected void onTimeout() {
    logger.low();
    logger.key(LOG_KEY);
    logger.action("Timeout");
    logger.token("Name", subscriptionName);
    logger.end();
    if(retryPolicy.isAutomaticRetryOnTimeout()) {
      notifyFailure(FailureType.TIMEOUT, Errors.of("Timeout"));
      retryOrFail();
    } else {
      stop();
      failTerminally(FailureType.TIMEOUT, Errors.of("Timeout"));
    }
  }
  
  /**
   * Handles a errors occurring while retrieving the fcall execution result
   */
  protected void onResultError(IError error) {
    logger.low();
    logger.key(LOG_KEY);
    logger.action("ResultError");
    logger.token("Error", error);
    logger.token("Name", subscriptionName);
    logger.end();
    // Unlike the other retry checks, the policy receives the error itself to decide.
    if(retryPolicy.isAutomaticRetryOnResultError(error)) {
      notifyFailure(FailureType.RESULT_ERROR, Errors.of(error.getErrorMessage()));
      retryOrFail();
    } else {
      stop();
      failTerminally(FailureType.RESULT_ERROR, Errors.of(error.getErrorMessage()));
    }
  }
  
  /**
   * With a maximum of 2, the first two failures schedule retries 1 and 2; the third makes
   * retryCount 3, which exceeds 2 and ends with MAX_RETRIES. With a maximum of 0 the first failure
   * is terminal.
   */
  private void retryOrFail() {
    retryCount++;
    if(retryCount <= retryPolicy.getMaxNumberOfRetries()) { 
      scheduleRetry(retryCount);
    } else {
      failTerminally(FailureType.MAX_RETRIES, Errors.of("Max number of retries reached"));
    }
  }
  
  private void subscribe(String queueName) {
    // getAndSet lets only the first caller proceed, so a late success after a terminal failure is
    // ignored.
    if(!done.getAndSet(true)) {
      if(listener != null) {
        ISubscription subscription = subscriptionFactory.createMQSubscription(queueName, mkvFields);
        listener.onSubscription(subscription);
      }
    }
  }
  
  private void failTerminally(FailureType failureType, IError error) {
    if(!done.getAndSet(true)) {
      if(listener != null) {
        listener.onFailure(failureType, error);
      }
    }
  }
  
  /**
   * Does not touch done, so it can fire many times while the provider keeps running.
   */
  private void notifyFailure(FailureType failureType, IError error) {
    if(listener != null) {
      listener.onFailure(failureType, error);
    }
  }

  /**
   * Callback invoked when a retry attempt needs to be scheduled
   * @param retryNum the retry number
   */
  private void scheduleRetry(int retryNum) {
    scheduleRequest(retryNum);
  }
  
  /**
   * Invoked to notify that the function is unavailable
   */
  private void onFCallUnavailable() {
    // Reports a non-terminal failure; no retry is scheduled and retryCount is unchanged.
    cancelPending();
    notifyFailure(FailureType.FCALL_UNAVAILABLE, Errors.of("Function is unavailable"));
  }

  /**
   * Invoked to cancel the fcall scheduled request
   */
  private void cancelPending() {
    // Uses the same monitor as scheduleRequest, so clearing the id cannot interleave with a
    // cancel-then-subscribe.
    synchronized (this) {
      fcallManager.cancel(currentRequestId);
      currentRequestId = -1;
    }
  }
  
  /**
   * Reschedules the request to get the function resolved to the concrete service name
   * @param retryNum the retry number
   */
  private void scheduleRequest(int retryNum) {
    final IRetryPolicy retryPolicy = getRetryPolicy();
    int timeout = retryPolicy.getInvocationTimeout();
    // Example: the first call yields 0; on the first retry retryScheduled is already true, so the
    // delay is getRetryDelay(1).
    int delay = retryScheduled.getAndSet(true) ? 
                                 retryPolicy.getRetryDelay(retryNum) :
                                   0;
    synchronized (this) {
      // The previous request is cancelled before a fresh fcall is subscribed; holding the monitor
      // keeps currentRequestId equal to the latest subscription.
      fcallManager.cancel(currentRequestId);
      IFunctionCall fcall = fcallProvider.getFunctionCall(context);
      currentRequestId = fcallManager.subscribe(fcall, queueNameResolver, fcallListener, delay, timeout);
    }
  }

  /**
   * Maps the manager's callbacks onto this provider, with onQueueName going to onSuccess; calls
   * run on whatever thread the manager uses.
   */
  private final class ForwardingListener implements MqQueueSubscription.MqQueueListener {
    @Override
    public void onFCallUnavailable() {
      MqSubscriptionProvider.this.onFCallUnavailable();
    }

    @Override
    public void onInvalidSupply(IError error) {
      MqSubscriptionProvider.this.onInvalidSupply(error);
    }

    @Override
    public void onQueueName(String queueName) {
      MqSubscriptionProvider.this.onSuccess(queueName);
    }

    @Override
    public void onTimeout() {
      MqSubscriptionProvider.this.onTimeout();
    }

    @Override
    public void onInvocationError(IError error) {
      MqSubscriptionProvider.this.onInvocationError(error);
    }

    @Override
    public void onResultError(IError error) {
      MqSubscriptionProvider.this.onResultError(error);
    }
  }
}
