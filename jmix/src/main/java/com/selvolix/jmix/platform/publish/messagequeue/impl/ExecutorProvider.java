package com.selvolix.jmix.platform.publish.messagequeue.impl;

import java.util.concurrent.Executor;

/**
 * Interface used by services responsible for creating Executors
 *
 * @see Executors
 * @see ExecutorService
 */
interface ExecutorProvider {

    /**
     * Interface method for providing an Executor
     *
     * @return an Executor used to dispatch {@link Runnable} commands.
     *
     * @see Executors
     * @see ExecutorService
     */
    Executor getExecutor();

    /**
     * Keep-alive in seconds for the idle pool thread built by DefaultExecutorProvider.
     */
    static final long TIMEOUT = 5;

}
