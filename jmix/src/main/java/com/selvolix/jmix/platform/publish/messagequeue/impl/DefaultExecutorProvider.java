package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.util.JmixLogFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Service responsible for providing the most appropriate executor for dispatching callbacks of a MkvMQWrappers
 *
 */
class DefaultExecutorProvider implements ExecutorProvider {

    private final Executor executor;

    private final ILogger logger;

    /**
     * Creates a new ExecutorProvider for creating Executor that will run
     * with default configurations
     *
     * @see DaemonThreadFactory
     * @see ReplaceQueuedRejectionHandler
     */
    DefaultExecutorProvider() {
        // Passing null leaves no callback executor, so every getExecutor call builds its own
        // thread pool.
        this(null);
    }

    /**
     * Creates a new ExecutorProvider that will use a {@link RestrictedExecutor}
     * to execute tasks
     *
     * @param exec callback executor used to dispatch the tasks
     */
    DefaultExecutorProvider(IPublishableFunctionCallbackExecutor exec) {
        this(exec, new JmixLogFactory().createLogger());
    }

    DefaultExecutorProvider(IPublishableFunctionCallbackExecutor exec, ILogger logger) {
        super();
        this.logger = logger;
        // With a callback executor, every returned Executor routes into one shared
        // RestrictedExecutor.
        if (exec != null) {
            final RestrictedExecutor restrictedExecutor = new RestrictedExecutor(exec, logger);
            executor = new Executor() {

                @Override
                public void execute(Runnable command) {
                    // Only MQTask instances may be submitted here. Any other Runnable fails the
                    // cast with ClassCastException.
                    restrictedExecutor.execute((MQTask) command);
                }
            };
        } else {
            executor = null;
        }
    }

    @Override
    public Executor getExecutor() {
        if (executor != null) {
            return executor;
        }
        // Each call returns a new pool with no core threads and at most one worker, whose idle
        // thread ends after TIMEOUT seconds. It holds one running and one queued task; any further
        // submission goes to the rejection handler.
        return new ThreadPoolExecutor(
                0, 1,
                ExecutorProvider.TIMEOUT, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1),
                new DaemonThreadFactory(),
                new ReplaceQueuedRejectionHandler()
        );
    }

}
