/*
 * Maps each permission value onto the matching callback of a single wrapped listener.
 */
package com.selvolix.jmix.platform.entitlement;

class ListenerNotifier<T> implements IEntitlementListenerNotifier<T> {

    private final IEntitlementListener<T> listener;

    ListenerNotifier(IEntitlementListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public final void notify(EntitlementPermission perm,
            IEntitlementRequest<T> er) {
        switch (perm) {
            case ALLOW:
                listener.onAllow(er);
                break;
            case NOTAVAIL:
                listener.onNotAvailable(er);
                break;
            case PERMERROR:
                listener.onError(er);
                break;
            // Among the four enum values only DENY reaches here; a null permission would throw
            // NullPointerException at the switch instead.
            default:
                listener.onDeny(er);
        }
    }
}
