package com.selvolix.jmix.subscribe.mq.impl;

/**
 * Exposes the status of an Mkv queue.
 */
interface MqQueueStatus {

    /**
     * Returns a boolean value indicating whether the queue is connected.
     *
     * @return {@code true} if the queue is connected
     */
    boolean isConnected();

    /**
     * Returns a boolean value indicating whether the queue is ready.
     *
     * @return {@code true} if the queue is ready
     */
    boolean isReady();

    /**
     * Returns a boolean value indicating whether the queue is closed.
     *
     * @return {@code true} if the queue has been closed
     */
    boolean isClosed();

    /**
     * Returns the timeout of the current subscription.
     */
    int getTimeout();

    /**
     * Returns the number of retries of the current subscription session.
     */
    int getRetryCount();

    /**
     * Returns the maximum number of retries to do in case of timeout.
     */
    int getMaxRetries();

}
