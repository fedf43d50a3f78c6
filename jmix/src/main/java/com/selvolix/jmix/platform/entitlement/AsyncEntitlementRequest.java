/*
 * Runs one entitlement request and hands the resulting permission to a notifier. eval starts the
 * call through the base class; the reply arrives through onResult or onError there, which call
 * deliverPermission, and that step queues the notification on the injected executor. A failure to
 * start the call is reported at once as PERMERROR on the calling thread, not through the executor.
 */
package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvFunction;

import java.util.concurrent.Executor;

/**
 * The <code>AsyncEntitlementRequest</code> instances performs an entitlement
 * request and deliver the permission to the listener through an
 * {@link Executor}.
 */
class AsyncEntitlementRequest<T> extends BaseEntitlementRequest<T> {

    private final IEntitlementListenerNotifier<T> notifier;
    private final Executor executor;
    private final ILogger logger;

    AsyncEntitlementRequest(IMkvFunction func,
            IEntitlementListenerNotifier<T> notifier,
            String usr, String rsrc, String feature, String srv,
            Executor exec, ILogger logger) {
        super(func, usr, rsrc, feature, srv, logger);
        this.notifier = notifier;
        this.logger = logger;
        this.executor = exec;
    }

    @Override
    public final void eval() {
        try {
            requestEntitlement();
        } catch (MkvException e) {
            // Also covers an unset function, since the base class throws
            // MkvObjectNotAvailableException in that case.
            notifier.notify(EntitlementPermission.PERMERROR, this);
        }
    }

    @Override
    final void deliverPermission(final EntitlementPermission permission) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // A listener exception is logged here so it does not propagate out of the executor
                // task.
                try {
                    notifier.notify(permission, AsyncEntitlementRequest.this);
                } catch (Exception e) {
                    logger.low(TracePriority.ERROR)
                            .key("AsynchronousByFeatureRequest")
                            .action("Uncaught exception in user defined listener")
                            .throwable(e)
                            .end();
                }
            }
        });
    }
}
