package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvFunction;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <p>
 * Entitlement request evaluated in a synchronous fashion.
 * </p>
 * <p/>
 * <p>
 * When client code invokes eval(), a blocking request sends the entitlement request and then blocks the calling
 * thread until a permission is delivered via the permission queue.
 * </p>
 * <p/>
 * <p>
 * eval() then delivers the permission to client code by invoking its entitlement notifier's notify(); when the
 * request fails or the wait is interrupted, PERMERROR is delivered.
 * </p>
 *
 * @param <T> response entitlement data type.
 */
class BlockingEntitlementRequest<T> extends BaseEntitlementRequest<T> {

    private final IEntitlementListenerNotifier<T> notifier;
    private final BlockingQueue<EntitlementPermission> permissionQueue;
    private final ILogger logger;

    BlockingEntitlementRequest(IMkvFunction function, IEntitlementListenerNotifier<T> notifier, String user,
                               final String resource, String feature, String service, ILogger logger) {
        // Capacity 1 holds the single permission one eval waits for. If the reply comes back
        // inside requestEntitlement, before take(), it waits in the queue.
        this(function, notifier, user, resource, feature, service, new ArrayBlockingQueue<EntitlementPermission>
                (1),
                logger);
    }

    BlockingEntitlementRequest(final IMkvFunction function, IEntitlementListenerNotifier<T> notifier, String user,
                               final String resource, String feature, String service, BlockingQueue<EntitlementPermission>
                                       permissionQueue, ILogger logger) {
        super(function, user, resource, feature, service, logger);
        this.notifier = notifier;
        this.permissionQueue = permissionQueue;
        this.logger = logger;
    }

    /**
     * Sends the entitlement request and then blocks the thread until a permission is delivered.
     * <p/>
     * It then delivers the entitlement response to the client's IEntitlementListenerNotifier.
     */
    @Override
    public void eval() {
        // Stays PERMERROR when sending fails or the wait is interrupted.
        EntitlementPermission permission = EntitlementPermission.PERMERROR;
        try {
            requestEntitlement();
            // Block until the permission is delivered
            permission = permissionQueue.take();
        } catch (MkvException e) {
            logger.low(TracePriority.ERROR).key(getClass().getSimpleName()).throwable(e).end();
        } catch (InterruptedException e) {
            logger.low(TracePriority.ERROR).key(getClass().getSimpleName()).throwable(e).end();
            // Restores the interrupt flag cleared by take(), so code further up the stack still
            // sees it.
            Thread.currentThread().interrupt();
        }
        // The notifier runs on the thread that called eval(), after the wait ends.
        notifier.notify(permission, this);
    }

    @Override
    protected final void deliverPermission(EntitlementPermission permission) {
        // add throws IllegalStateException when the queue is full, e.g. a second permission before
        // the first is taken from the capacity-1 queue.
        permissionQueue.add(permission);
    }

}
