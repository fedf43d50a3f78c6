package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;

/**
 * Subscribes to an MQ queue described by an {@link IFunctionCall}.
 */
interface MqQueueSubscription {

    /**
     * Adds a subscription on a given queue.
     *
     * @param functionCall the function call containing the parameters for this request
     * @param queueNameResolver a strategy object that resolves the queue name associated with the
     *      resulting queue
     * @param listener the listener that should be notified about events in the queue
     * @param delay the time to wait before the function is called (msecs)
     * @param timeout the time to wait for the reply once the function is called (msecs)
     * @return an ID that can be used to track the given subscription from client code
     */
    long subscribe(IFunctionCall functionCall, IQueueNameResolver queueNameResolver, MqQueueListener listener, int delay, int timeout);

    /**
     * Cancels the given subscription
     * @param id the subscription ID, as returned by {@link #subscribe}
     */
    void cancel(long id);

    /**
     * Terminates processing client subscriptions.
     */
    void terminate();

    /**
     * Signals a timeout for each called function that did not reply in time.
     */
    void checkTimeouts();

    /**
     * Calls the functions of the waiting subscriptions whose delay has passed.
     */
    void executeWaitingRequests();

    /**
     * A listener used to receive notifications and errors from an Mkv queue
     */
    interface MqQueueListener {
        /**
         * Called when the function replied with the name of the queue.
         * @param queueName the queue name
         */
        void onQueueName(String queueName);

        /**
         * Called when the function to call is not available.
         */
        void onFCallUnavailable();

        /**
         * Called when the function did not reply in time.
         */
        void onTimeout();

        /**
         * Called when the call could not be made with an invalid supply.
         * @param error the error
         */
        void onInvalidSupply(IError error);

        /**
         * Called when the call could not be made (connection or invocation error).
         * @param error the error
         */
        void onInvocationError(IError error);

        /**
         * Called when the function replied with an error, or with a reply that names no queue.
         * @param error the error
         */
        void onResultError(IError error);
    }
}
