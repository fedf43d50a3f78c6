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
     * @param timeout the timeout for the initial response
     * @param maxRetries the number of retries to attempt
     * @return an ID that can be used to track the given subscription from client code
     */
    long subscribe(IFunctionCall functionCall, IQueueNameResolver queueNameResolver, MqQueueListener listener, int timeout, int maxRetries);

    /**
     * Cancels the given subscription
     * @param id the subscription ID, as returned by {@link #subscribe}
     */
    void cancel(long id);

    /**
     * Starts processing client subscriptions.
     */
    void start();

    /**
     * Stops processing client subscriptions.
     */
    void stop();

    /**
     * Releases all resources allocated from this object.
     */
    void release();

    /**
     * A listener used to receive notifications and errors from an Mkv queue
     */
    interface MqQueueListener {
        /**
         * Called when an update occurs in this queue.
         * @param message the message from the queue
         */
        void onMessage(String message);

        /**
         * Called when the queue starts.
         */
        void onStart();

        /**
         * Called when the queue stops.
         */
        void onStop();

        /**
         * Called when an error occurred.
         * @param error the MQ error
         */
        void onError(IError error);

        /**
         * Called when a warning occurred.
         * @param error the MQ warning
         */
        void onWarning(IError error);

        /**
         * Called when an informational event occurred.
         * @param info a description of the informational event
         */
        void onInfo(IError info);
    }
}
