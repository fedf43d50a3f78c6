package com.selvolix.jmix.platform.entitlement;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.EventListener;

/**
 * The <code>IEntitlementListener</code> is an listener for receiving
 * entitlement events.
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementListener<T> extends EventListener {

    /**
     * Called when the permission is allowed
     *
     * @param er The entitlement request object
     */
    void onAllow(IEntitlementRequest<T> er);

    /**
     * Called when the permission is denied
     *
     * @param er The entitlement request object
     */
    void onDeny(IEntitlementRequest<T> er);

    /**
     * Called when the permission is not available
     *
     * @param er The entitlement request object
     */
    void onNotAvailable(IEntitlementRequest<T> er);

    /**
     * Called when an error occurred while asking the permission
     *
     * @param er The entitlement request object
     */
    void onError(IEntitlementRequest<T> er);
}
