package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.mkv.exceptions.MkvConnectionException;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.helper.MkvSupplyUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.Validate;

/**
 * Invokes fcalls and process the request results.
 * It also tracks the lifecycle of requests, removing requests when they complete
 * and forwarding their result to the registered listener.
 * 
 * The FCall manager starts a separate thread where jobs are processed,
 * this means that the listener invocation happens in an external thread.
 * 
 *
 */
class MqFCallManager implements MqQueueSubscription {
  private static final int DEFAULT_SLEEP_INTERVAL = 1000;
  /**
   * Calendar compares epoch milliseconds, so the zone does not affect the readiness or timeout
   * checks.
   */
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
  private static final String LOG_KEY = "MQFCallManager";
  private final ILogger logger;
  /**
   * Request does not override equals or hashCode, so both sets compare by identity. Each add or
   * remove copies the backing array, and iteration always sees a snapshot.
   */
  private final CopyOnWriteArraySet<Request> activeRequests;
  private final CopyOnWriteArraySet<Request> waitingRequests;
  private volatile boolean running = true;
  private final RequestPollerThread poller;
  private final AtomicBoolean checkingTimeouts = new AtomicBoolean(false);
  private final AtomicBoolean executingWaiting = new AtomicBoolean(false);
  private final AtomicLong requestIdCounter = new AtomicLong(0);

  /**
   * Builds a request manager.
   */
  public MqFCallManager() {
    this(new JmixLogFactory().createLogger(), DEFAULT_SLEEP_INTERVAL);
    
  }
  
  /**
   * Builds a request manager with the specified params.
   * @param logger the logger
   * @param sleepInterval the sleep interval (msecs)
   */
  MqFCallManager(ILogger logger, int sleepInterval) {
    Validate.notNull(logger, "Logger cannot be null");
    Validate.isTrue(sleepInterval > 0, "Sleep interval must be a positive number");
    this.logger = logger;
    activeRequests = new CopyOnWriteArraySet<Request>();
    waitingRequests = new CopyOnWriteArraySet<Request>();
    // Every manager starts its own poller thread from the constructor.
    poller = new RequestPollerThread(this, sleepInterval);
    poller.start();
  }
  
  @Override
  public long subscribe(IFunctionCall fcall,
                        IQueueNameResolver queueNameResolver,
                        MqQueueListener listener, 
                        int delay, 
                        int timeout) {
    // After terminate, subscribe throws, while the other public methods only log and return.
    if(!running) {
      throw new IllegalStateException("Already terminated");
    }
    Validate.notNull(fcall, "Function call cannot be null");
    Validate.notNull(queueNameResolver, "Queue name extractor call cannot be null");
    Validate.notNull(listener, "Result listener cannot be null");
    // Zero is accepted and means the fcall is invoked immediately.
    Validate.isTrue(delay >= 0, "Delay must be a positive number");
    // Zero is accepted; the request is then due at its start and times out at the next check
    // unless a result arrives first.
    Validate.isTrue(timeout >= 0, "Timeout must be a positive number");
    
    // The first id is 1, so ids from subscribe never equal the -1 of Request.EMPTY.
    long requestId = requestIdCounter.incrementAndGet();
    Request request = new Request(requestId, fcall, queueNameResolver, listener, delay, timeout);
    if(delay == 0) {
      // The request must be active before execute, because a synchronous invocation failure calls
      // removeActive. If it were not yet in the set, removal would fail and the listener would
      // never be notified.
      addActive(request);
      // With zero delay the fcall is invoked on the caller's thread, so an immediate invocation
      // failure reaches the listener before subscribe returns.
      execute(request);
    } else {
      enqueueWaiting(request);
    }
    return requestId;
  }

  /**
  * Terminates the request manager.
  * All pending requests are cancelled, while silently dropping the job specific processor results.
  */
  @Override
  public void terminate() {
    if(!running) {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("SkipTerminate");
      logger.token("Reason", "Already terminated");
      logger.end();
      return;
    }
    // The flag is cleared first, so calls made during shutdown are refused. Clearing the sets
    // makes any later result fail removeActive, which is how pending results are silently dropped.
    running = false;
    activeRequests.clear();
    waitingRequests.clear();
    // This only sets a flag and does not interrupt. The thread exits after its current sleep, up
    // to one interval later.
    poller.shutdown();
  }
  
  @Override
  public void cancel(long requestId) {
    if(!running) {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("SkipAbort");
      logger.token("Reason", "Already terminated");
      logger.token("Request", requestId);
      logger.end();
      return;
    }
    // Request ids are unique, so the first match ends the search. A cancelled request's listener
    // gets no notification.
    for(Request request: activeRequests()) {
      if(request.getId() == requestId) {
        removeActive(request, "Terminate");
        break;
      }
    }
    // A request in neither set is ignored without any log.
    for(Request request: waitingRequests()) {
      if(request.getId() == requestId) {
        dequeueWaiting(request);
      }
    }
  }

  /**
   * Signals timeout events for stale requests.
   * This operation is not thread safe so the actual execution is guarded internally.
   * Only one invocation at a time is allowed.
   * During this operation, requests are cleared out causing a notification for the ended ones.
   * The notification is thus performed in an external thread.
   */
  @Override
  public void checkTimeouts() {
    if(!running) {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("SkipCheckingTimedOutRequests");
      logger.token("Reason", "Already terminated");
      logger.end();
      return;
    }
    // A concurrent caller does not wait; it logs a warning and returns without checking.
    if(checkingTimeouts.compareAndSet(false, true)) {
      try {
        for(Request request : activeRequests()) {
          long requestId = request.getId();
          IFunctionCall fcall = request.getFunctionCall();
          String fullFunctionName = fcall.getName();
          long millisToTimeout = request.getMillisToTimeout();
          logger.medium();
          logger.key(LOG_KEY);
          logger.action("CheckingRequest");
          logger.token("RequestId", requestId);
          logger.token("Function", fullFunctionName);
          logger.token("MSecsToTimeout", millisToTimeout);
          logger.end();
          // The due time counts from the planned start (creation plus delay), not from when
          // execute actually ran. It is only checked once per poll, so a timeout can be reported
          // up to one sleep interval late. Waiting requests are never checked, so they cannot time
          // out before release.
          if(millisToTimeout <= 0) {
            onTimeout(request);
          }
        }
      } catch (Exception ex) {
        logger.low(TracePriority.ERROR);
        logger.key(LOG_KEY);
        logger.action("Error");
        logger.throwable(ex);
        logger.end();
      } finally {
        // Resetting in finally keeps a failure from blocking all later checks.
        checkingTimeouts.set(false);
      }
    } else {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("AlreadyCheckingTimeOutRequests");
      logger.end();
    }
  }
  
  /**
   * Releases all requests ready to be executed.
   * This operation is not thread safe so the actual execution is guarded internally.
   * Only one invocation at a time is allowed.
   * 
   */
  @Override
  public void executeWaitingRequests() {
    if(!running) {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("SkipExecutingWaitingRequests");
      logger.token("Reason", "Already terminated");
      logger.end();
      return;
    }
    // As with checkTimeouts, an overlapping caller returns immediately instead of waiting.
    if(executingWaiting.compareAndSet(false, true)) {
      try {
        for(Request request : waitingRequests()) {
          IFunctionCall fcall = request.getFunctionCall();
          String fullFunctionName = fcall.getName();
          long requestId = request.getId();
          boolean canBeExecuted = request.isReadyToExecute();
          logger.medium();
          logger.key(LOG_KEY);
          logger.action("CheckingIfRequestCanBeExecuted");
          logger.token("RequestId", requestId);
          logger.token("Function", fullFunctionName);
          logger.token("CanBeExecuted", canBeExecuted);
          logger.end();
          if(canBeExecuted) {
            // Same order as in subscribe: the request leaves the waiting set and becomes active
            // before execute runs. Removing while iterating is allowed because the loop walks a
            // snapshot of the set.
            dequeueWaiting(request);
            addActive(request);
            execute(request);
          }
        }
      } catch (Exception ex) {
        logger.low(TracePriority.ERROR);
        logger.key(LOG_KEY);
        logger.action("Error");
        logger.throwable(ex);
        logger.end();
      } finally {
        // Reset in finally so an exception cannot lock out later releases.
        executingWaiting.set(false);
      }
    } else {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("AlreadyExecutingWaitingRequests");
      logger.end();
    }
  }
  
  /**
   * Executes the specified request.
   * A result listener is added to the fcall before invoking it; invocation
   * failures are mapped to the matching notification of the request listener.
   * 
   * @param request the request to execute
   */
  private void execute(Request request) {
    IFunctionCall fcall = request.getFunctionCall();
    try {
      // The listener is attached before call, so a result delivered during or right after the call
      // still finds it.
      fcall.addListener(new RequestResultListener(request));
      fcall.call();
    } catch (MkvObjectNotAvailableException e) {
      onFCallUnavailable(request, e);
    } catch (MkvInvalidSupplyException e) {
      onInvalidSupply(request, e);
    } catch (MkvConnectionException e) {
      onConnectionError(request, e);
    } catch (Exception e) {
      onInvocationError(request, e);
    }
  }
  
  /**
   * Returns the iterable request.
   * @return the waiting requests
   */
  private Iterable<Request> waitingRequests() {
    return waitingRequests;
  }
  
  /**
   * Adds the specified request to the waiting list.
   * @param request the request to add
   */
  private boolean enqueueWaiting(Request request) {
    logger.medium();
    logger.key(LOG_KEY);
    logger.action("ENQUEUE");
    logRequest(request, logger, true);
    logger.end();
    return waitingRequests.add(request);
  }
  
  /**
   * Removes the specified request from the waiting list.
   * @param request the request to remove
   */
  private boolean dequeueWaiting(Request request) {
    logger.medium();
    logger.key(LOG_KEY);
    logger.action("DEQUEUE");
    logRequest(request, logger, true);
    logger.end();
    return waitingRequests.remove(request);
  }
  
  /**
   * Returns the iterable request.
   * @return the requests
   */
  private Iterable<Request> activeRequests() {
    return activeRequests;
  }
  
  /**
   * Adds the specified request to the active list.
   * @param request the request to add
   */
  private boolean addActive(Request request) {
    logger.medium();
    logger.key(LOG_KEY);
    logger.action("ADD");
    logRequest(request, logger, true);
    logger.end();
    return activeRequests.add(request);
  }
  
  /**
   * Removes the request from the active list.
   * @param request the request to remove
   * @param event the event causing the removal
   * @return true is the removal has been performed,
   * false otherwise when the request is not being processed
   */
  private boolean removeActive(Request request, String event) {
    // Only the first removal succeeds, and every handler forwards to the listener only when
    // removal succeeded. So each request gets at most one terminal notification, even when a
    // timeout and a result race. A result arriving after a timeout, cancel or terminate is logged
    // as UnexpectedRequest and dropped.
    boolean removed = activeRequests.remove(request);
    if(!removed) {
      logger.low(TracePriority.WARN);
      logger.key(LOG_KEY);
      logger.action("UnexpectedRequest");
      logRequest(request, logger, false);
      logger.token("Event", event);
      logger.token("IsEventForwarded", false);
      logger.end();
    } else {
      logger.medium();
      logger.key(LOG_KEY);
      logger.action("DEL");
      logRequest(request, logger, false);
      logger.token("Event", event);
      logger.end();
    }
    return removed;
  }

  /**
   * Called when a timeout occurs.
   * The request is removed via removeActive.
   * Timeout notification is being sent to the request listener
   * from the calling (external) thread.
   * 
   * @param request the timed out request
   */
  private void onTimeout(Request request) {
    logger.low(TracePriority.ERROR);
    logger.key(LOG_KEY);
    logger.action("TimeoutWaitingForFCall");
    logRequest(request, logger, false);
    logger.end();
    boolean removed = removeActive(request, "Timeout");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onTimeout();
    }
  }
  
  /**
   * Called when a supply invalidation occurs.
   * The request is removed via removeActive.
   * Invalid supply notification is being sent to the request listener
   * from the calling (external) thread.
   * 
   * @param request the failed request
   */
  private void onInvalidSupply(Request request, Exception ex) {
    String error = ex.getMessage();
    logger.low(TracePriority.ERROR);
    logger.key(LOG_KEY);
    logger.action("InvalidSupply");
    logRequest(request, logger, false);
    logger.token("Error", error);
    logger.end();
    boolean removed = removeActive(request, "InvalidSupply");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onInvalidSupply(Errors.of(error));
    }
  }
  
  /**
   * Called when a connection error occurs.
   * The request is removed via removeActive.
   * Connection error notification is being sent to the request listener
   * from the calling (external) thread.
   * 
   * @param request the failed request
   */
  private void onConnectionError(Request request, Exception ex) {
    String error = ex.getMessage();
    logger.low(TracePriority.ERROR);
    logger.key(LOG_KEY);
    logger.action("ConnectionError");
    logRequest(request, logger, false);
    logger.token("Error", error);
    logger.end();
    boolean removed = removeActive(request, "ConnectionError");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onInvocationError(Errors.of(error));
    }
  }
  
  /**
   * Called when an invocation error occurs.
   * The error is being notified as a connection error since it is more generic.
   * The request is removed via removeActive.
   * Connection error notification is being sent to the request listener
   * from the calling (external) thread.
   * 
   * @param request the failed request
   */
  private void onInvocationError(Request request, Exception ex) {
    String error = ex.getMessage();
    logger.low(TracePriority.ERROR);
    logger.key(LOG_KEY);
    logger.action("InvocationError");
    logRequest(request, logger, false);
    logger.token("Error", error);
    logger.token("NotifyingAs", "ConnectionError");
    logger.end();
    // Generic invocation errors are recorded under the ConnectionError event and reach the same
    // listener method as connection errors.
    boolean removed = removeActive(request, "ConnectionError");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onInvocationError(Errors.of(error));
    }
  }
  
  /**
   * Called when the function is unavailable.
   * The request is removed via removeActive.
   * Function unavailable notification is being sent to the request listener
   * from the calling (external) thread.
   * 
   * @param request the failed request
   */
  private void onFCallUnavailable(Request request, Exception ex) {
    String error = ex.getMessage();
    logger.low(TracePriority.ERROR);
    logger.key(LOG_KEY);
    logger.action("FCallUnavailable");
    logRequest(request, logger, false);
    logger.token("Error", error);
    logger.end();
    boolean removed = removeActive(request, "FCallUnavailable");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onFCallUnavailable();
    }
  }
  
  /**
   * Called when the result is ready for processing.
   * first extracts the queue name from the result using the request's registered resolver.
   * The request is removed via removeActive.
   * The resulting queue name is handled as follows:
   *  - if no queue name can be extracted, then an info notification is sent to the 
   *    request listener
   *  - if a queue name is extracted a success notification is sent to notify the owner
   *    of the resulting queue name
   * 
   * @param request the completed request
   */
  private void onSuccess(Request request, final IFunctionCallResult fcallResult) {
    final IQueueNameResolver queueNameResolver = request.getQueueNameResolver();
    try {
      // The queue name is resolved before removal, so a resolver failure can be reported as a
      // result error instead of a success.
      final String queueName = queueNameResolver.getQueueName(fcallResult);
      logger.low(TracePriority.INFO);
      logger.key(LOG_KEY);
      logger.action("Success");
      logRequest(request, logger, false);
      logger.token("QueueName", queueName);
      logger.end();
      boolean removed = removeActive(request, "Success");
      if(removed) {
        MqQueueListener listener = request.getListener();
        listener.onQueueName(queueName);
      }
    } catch (MkvException e) {
      logger.low(TracePriority.INFO);
      logger.key(LOG_KEY);
      logger.action("FCallInvalidResult");
      logRequest(request, logger, false);
      logger.end();
      boolean removed = removeActive(request, "InvalidResult");
      if(removed) {
        MqQueueListener listener = request.getListener();
        listener.onResultError(Errors.of(e.getMessage()));
      }
    }
  }
  
  /**
   * Called when the result is not available due to server side errors.
   * The request is removed via removeActive.
   * The resulting error is notified to the request listener as an info notification.
   * 
   * @param request the failed request
   */
  private void onResultError(Request request, IFunctionCallResult fcallResult) {
    // If the error text cannot be read, the request is still removed and the listener still
    // notified with this initial value.
    String error = "";
    try {
      error = fcallResult.getErrorMessage();
    } catch (Exception e) {
      logger.medium();
      logger.key(LOG_KEY);
      logger.action("ResultError");
      logRequest(request, logger, false);
      logger.token("Reason", "Cannot retrieve fcall error");
      logger.end();
    }
    logger.low();
    logger.key(LOG_KEY);
    logger.action("FCallInvocationError");
    logRequest(request, logger, false);
    logger.token("Error", error);
    logger.end();
    boolean removed = removeActive(request, "ResultError");
    if(removed) {
      MqQueueListener listener = request.getListener();
      listener.onResultError(Errors.of(error));
    }
  }
  
  /**
   * Handles both the success and the error notification of a fcall result event
   * for the currently executing fcall.
   */
  class RequestResultListener implements IFunctionCallResultListener {
    private final Request request;
    
    public RequestResultListener(Request request) {
      this.request = request;
    }

    @Override
    public void onResult(IFunctionCallResult resultEvent) {
      onSuccess(request, resultEvent);
      // The listener detaches itself after handling, so each listener instance handles one result
      // event.
      request.getFunctionCall().removeListener(this);
    }

    @Override
    public void onError(IFunctionCallResult resultEvent) {
      onResultError(request, resultEvent);
      request.getFunctionCall().removeListener(this);
    }
  }
  
  /**
   * Checks for new requests ready to be executed.
   * The poller is stopped together with the closed fcall manager. 
   *
   */
  static class RequestPollerThread extends Thread {
    private final MqQueueSubscription manager;
    private volatile boolean running = true;
    private final int sleepInterval;

    public RequestPollerThread(MqQueueSubscription mqFCallManager, int sleepInterval) {
      super("MQFCallManager");
      // Daemon, so the poller never keeps the JVM alive.
      setDaemon(true);
      manager = mqFCallManager;
      this.sleepInterval = sleepInterval;
    }

    public void shutdown() {
      running = false;
    }
    
    @Override
    public void run() {
      while (running) {
        try {
          // Interruption and other exceptions are ignored; only shutdown ends the loop.
          Thread.sleep(sleepInterval);
        } catch (Exception e) {
        }
        // Running is re-checked after the sleep, so a shutdown during the sleep skips both tasks.
        if (running) {
          manager.executeWaitingRequests();
        }
        if (running) {
          manager.checkTimeouts();
        }
      }
    }
  }
  
  
  
  /**
   * A request is a key value association between a function call
   * and its result.
   */
  static class Request {
    /**
     * Its id is -1 and all its fields are null.
     */
    public static final Request EMPTY = new Request();
    private final long id;
    private final IFunctionCall fcall;
    private final IQueueNameResolver queueNameResolver;
    private final MqQueueListener listener;
    private final Calendar startTime;
    private final Calendar dueTime;
    
    /**
     * Builds a request with the specified params.
     * 
     * @param id the request id
     * @param fcall the function call to execute
     * @param queueNameResolver the name extractor for the resulting queue name
     * @param listener the listener for queue related events on the resulting queue
     * @param delay the delay to wait before releasing the request (msecs)
     * @param timeout the timeout of the fcall (msecs)
     */
    public Request(long id,
                   IFunctionCall fcall,
                   IQueueNameResolver queueNameResolver,
                   MqQueueListener listener,
                   int delay,
                   int timeout) {
      this.id = id;
      this.fcall = fcall;
      this.queueNameResolver = queueNameResolver;
      this.listener = listener;
      // For example, with delay 2000 and timeout 5000 created at time t, the start is t+2000 and
      // the due time is t+7000.
      Calendar startCalendar = Calendar.getInstance(GMT);
      startCalendar.add(Calendar.MILLISECOND, delay);
      this.startTime = startCalendar;
      // The start is cloned, so adding the timeout to it does not move the start time.
      Calendar dueCalendar = (Calendar) startTime.clone();
      dueCalendar.add(Calendar.MILLISECOND, timeout);
      this.dueTime = dueCalendar;
    }
    
    private Request() {
      id = -1;
      fcall = null;
      queueNameResolver = null;
      listener = null;
      startTime = null;
      dueTime = null;
    }
    
    /**
     * Returns the id.
     * @return the id
     */
    public long getId() {
      return id;
    }

    /**
     * Returns the fcall to execute.
     * @return the fcall
     */
    public IFunctionCall getFunctionCall() {
      return fcall;
    }
    
    /**
     * Returns the queue name resolver.
     * @return the resolver
     */
    public IQueueNameResolver getQueueNameResolver() {
      return queueNameResolver;
    }
    
    /**
     * Returns the listener for queue subscriptions.
     * @return the listener
     */
    public MqQueueListener getListener() {
      return listener;
    }
    
    /**
     * Checks if the request is ready to be executed, returning true if the start date
     * has passed otherwise false.
     * @return true if the request is ready to be executed, false otherwise
     */
    public boolean isReadyToExecute() {
      Calendar now = Calendar.getInstance(GMT);
      // A request is ready at exactly its start instant, not only after it.
      return startTime.compareTo(now) <= 0;
    }
    
    /**
     * Returns the msecs left until the request times out;
     * the value is zero or negative once the due date has passed.
     * 
     * @return the msecs until the request will timeout.
     */
    public long getMillisToTimeout() {
      Calendar now = Calendar.getInstance(GMT);
      long result = 0;
      synchronized (this) {
        result = dueTime.getTimeInMillis() - now.getTimeInMillis();
      }
      return result;
    }
    
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
        sb.append("Id {").append(id).append("} ");
        sb.append("Function {").append(fcall.getName()).append("} ");
        sb.append("StartDate {").append(MkvSupplyUtils.getMkvDate(startTime)).append("} ");
        sb.append("DueDate {").append(MkvSupplyUtils.getMkvDate(dueTime)).append("}");
      return sb.toString();
    }
  }
  
  /**
   * Dumps request fields to the specified logger.
   * @param request the request
   * @param logger the logger
   * @param printMillisToTimeout true to calculate the msesc left to the request due dates, false otherwise
   */
  private void logRequest(Request request, ILogger logger, boolean printMillisToTimeout) {
    logger.token("RequestId", request.getId());
    logger.token("Function", request.getFunctionCall().getName());
    // Only the enqueue, dequeue and add logs pass true.
    if(printMillisToTimeout) {
      logger.token("MillisToTimeout", request.getMillisToTimeout());
    }
  }
}
