package com.selvolix.jmix.platform.publish.messagequeue.impl;

/**
 * Executor that runs newly submitted {@link Runnable} tasks with a
 * key-dependent policy
 *
 */
interface KeyedExecutor<E> {

    /**
     * Executes the given command respecting the concurrency criteria provided
     * by the key parameter.
     *
     * @param command the task
     * @param key a non {@code null} key that conditions the task execution
     */
    void execute(Runnable command, E key);
}
