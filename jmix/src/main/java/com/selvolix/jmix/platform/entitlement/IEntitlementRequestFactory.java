package com.selvolix.jmix.platform.entitlement;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IEntitlementRequestFactory</code> is a factory that creates
 * <code>IEntitlementRequest</code> instances for performing requests to the
 * entitlement server dictated entitlement rules.
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementRequestFactory {

    /**
     * Requests the permission to access a resource according to entitlement
     * rules.
     *
     * @param user  The user ID
     * @param resource  The resource ID
     * @param feature   The feature ID
     * @param listener  The result listener
     * @return The current instance of {@link IEntitlementRequest} class
     */
    public <T> IEntitlementRequest<T> create(String user, String resource,
            String feature, IEntitlementListener<T> listener);
}
