package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.jmix.subscribe.mq.IRetryPolicy;

/**
 * Manages a single subscription and reports its status to a listener.
 */
interface MqSubscriptionHandler {

    /**
     * Starts processing the subscription. Notifications will be sent to the listener until {@link #stop()} is invoked.
     */
    void start();

    /**
     * Stops processing the subscription.
     */
    void stop();

    /**
     * Sets the listener that will be notified about the status of the subscription
     *
     * @param listener the listener
     */
    void setListener(MqSubscriptionListener listener);

    /**
     * Sets the fields that will be used in subscribing to the underlying subscription.
     *
     * @param fields the Mkv fields
     */
    void setFields(IMkvRecordFieldCollection fields);

    /**
     * Sets the object that resolves queue names.
     *
     * @param queueNameResolver the given queue name resolver
     */
    void setQueueNameResolver(IQueueNameResolver queueNameResolver);

    /**
     * Sets the retry policy that this object should take into account.
     *
     * @param retryPolicy the object that specifies what should be done in case of failures
     */
    void setRetryPolicy(IRetryPolicy retryPolicy);

    /**
     * A listener which receives notifications about the status of a subscription.
     */
    interface MqSubscriptionListener {
        /**
         * Called when a subscription has been created successfully.
         *
         * @param subscription the subscription that was created
         */
        void onSubscription(ISubscription subscription);

        /**
         * Called when a failure occurs in processing a subscription.
         *
         * @param failureType indicates the type of failure that occurred.
         * @param error provides further details on the error.
         */
        void onFailure(FailureType failureType, IError error);

        /**
         * Counterpart of onFailure: receives a failure type and error details when that failure is
         * reported as cleared.
         */
        void onFailureCleared(FailureType failureType, IError error);

        enum FailureType {

            /** The queue timed out */
            TIMEOUT,

            /** The function specified could not be called */
            INVOCATION_ERROR,

            /** The supply function did not return a valid supply */
            INVALID_SUPPLY,

            /** The function was called but it returned an invalid result*/
            RESULT_ERROR,

            /** The maximum number of retries has been exceeded*/
            MAX_RETRIES,

            /** The function being subscribed to is not available */
            FCALL_UNAVAILABLE,

            /** The remote service is not available */
            SERVICE_UNAVAILABLE,
            /**
             * This semicolon ends the constant list so the static methods can follow; new
             * constants go above it.
             */
            ;

            /**
             * Returns an array the caller may modify freely; changing it never reorders or alters
             * the constants themselves.
             */
            public static FailureType[] copyValues() {
                return values().clone();
            }

            /**
             * Matching is exact and case-sensitive; an unknown name throws
             * IllegalArgumentException and a null name throws NullPointerException.
             */
            public static FailureType fromName(String name) {
                return Enum.valueOf(FailureType.class, name);
            }
        }
    }

}
