/*
 * Supplies the Executor that runs MQ tasks: either one that hands each task, together with the
 * task's request, to a given IPublishableFunctionCallbackExecutor, or, without one, a new
 * single-thread pool of daemon threads.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class CallbackExecutorProvider implements ExecutorProvider {

    private final Executor executor;

    public CallbackExecutorProvider() {
        this(null);
    }

    CallbackExecutorProvider(final IPublishableFunctionCallbackExecutor exec) {
        if (exec != null) {
            this.executor = new Executor() {

                @Override
                public void execute(Runnable command) {
                    // Every submitted Runnable must be an MQTask; any other type fails here with a
                    // ClassCastException.
                    MQTask runnable = (MQTask) command;
                    exec.execute(runnable, runnable.getRequest());
                }
            };
        } else {
            this.executor = null;
        }
    }

    @Override
    public Executor getExecutor() {
        if (executor != null) {
            return executor;
        }

        // Each call builds a separate pool whose queue has no bound, so tasks run one at a time on
        // at most one thread, which ends after TIMEOUT idle seconds.
        return new ThreadPoolExecutor(0, 1, ExecutorProvider.TIMEOUT, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                new DaemonThreadFactory());
    }

}
