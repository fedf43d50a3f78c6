package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.sched.IConditionalConcurrencyRestrictor;
import com.selvolix.jmix.platform.sched.SimpleTaskConcurrencyRestrictor;

import org.apache.commons.lang.Validate;

/**
 * {@link RestrictedExecutor} allows to run {@link MQTask}s while respecting restriction rules.
 *
 * @see SimpleTaskConcurrencyRestrictor
 * @see IMQWrapper
 */
class RestrictedExecutor {

    private final IPublishableFunctionCallbackExecutor callbackExecutor;

    final IConditionalConcurrencyRestrictor restrictor;

    /**
     * @param service MQ requests dispatching service
     * @param logger internal logger
     */
    RestrictedExecutor(
            IPublishableFunctionCallbackExecutor service,
            ILogger logger)
    {
        this(service, new SimpleTaskConcurrencyRestrictor(new SingleElementRunnableListFactory(), logger), logger);
    }

    /**
     * @param service MQ requests dispatching service
     * @param restrictor restriction rules for running a concurrent number of {@link MQTask}s
     * @param logger internal logger
     */
    RestrictedExecutor(IPublishableFunctionCallbackExecutor service, IConditionalConcurrencyRestrictor restrictor,
            ILogger logger) {
        this.callbackExecutor = service;
        this.restrictor = restrictor;
    }

    /**
     * Runs the given {@link MQTask} if, according to the restriction rules, it is allowed to.
     *
     * @param runnable the {@link Runnable} to execute
     */
    public void execute(MQTask runnable) {
        // A null task, or a task with a null request, throws IllegalArgumentException before
        // anything is queued.
        Validate.notNull(runnable);

        final IPublishableFunctionRequest runnableRequest = runnable
                .getRequest();
        Validate.notNull(runnableRequest);

        // Tasks whose wrappers have equal string forms share one key and are restricted together.
        // A null wrapper yields the key "null".
        final String queueId = String.valueOf(runnable.getWrapper());

        final QueuedRunnable internalRunnable = new QueuedRunnable(runnable,
                queueId);

        // The task is always appended to the restrictor, but is handed to the callback executor
        // only when this returns true. Otherwise it waits until a finishing task for the same key
        // removes it.
        if (restrictor.getStatusAndAppend(queueId, internalRunnable)) {
            callbackExecutor.execute(internalRunnable, runnableRequest);
        }
    }

    class QueuedRunnable implements MQTask {
        private final MQTask task;
        private final Object key;

        public QueuedRunnable(MQTask runnable, Object criteria) {
            // Both task and key must be non-null, or IllegalArgumentException is thrown.
            Validate.noNullElements(new Object[] { runnable, criteria });
            task = runnable;
            key = criteria;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                if (key != null) {
                    // The cast holds because execute appends only QueuedRunnable instances to the
                    // restrictor.
                    QueuedRunnable runnable = (QueuedRunnable) restrictor
                            .remove(key);
                    if (runnable != null) {
                        callbackExecutor
                                .execute(runnable, runnable.getRequest());
                    }
                }
            }
        }

        @Override
        public void cancel() {
            task.cancel();
        }

        @Override
        public IPublishableFunctionRequest getRequest() {
            return task.getRequest();
        }

        @Override
        public IMQWrapper getWrapper() {
            return task.getWrapper();
        }
    }
}
