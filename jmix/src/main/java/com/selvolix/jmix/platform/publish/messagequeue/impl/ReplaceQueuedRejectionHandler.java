package com.selvolix.jmix.platform.publish.messagequeue.impl;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * When a task is rejected, the queued tasks are removed (removed MQTask
 * instances are cancelled) and the rejected task is submitted again, unless the
 * executor is shut down.
 */
class ReplaceQueuedRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable task,
            ThreadPoolExecutor executor) {
        // After shutdown the rejected task is dropped without any error.
        if (!executor.isShutdown()) {
            // Iterates over a copy, because remove and worker threads change the live queue during
            // the loop.
            for (final Runnable runnable : new ArrayList<>(executor.getQueue())) {
                // Only tasks this handler actually removed are cancelled; a task a worker has
                // already taken still runs.
                if (executor.remove(runnable)) {
                    if (runnable instanceof MQTask) {
                        ((MQTask) runnable).cancel();
                    }
                }
            }
            // re-queues proper task
            executor.execute(task);
        }
    }

}
