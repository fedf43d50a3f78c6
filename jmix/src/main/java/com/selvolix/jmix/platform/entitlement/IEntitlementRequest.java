package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.platform.entitlement.userrules.IEntitlementRulesRequest;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IEntitlementRequest</code> is an abstraction of an entitlement
 * request for a certain user on a particular resource, grouped by a user's
 * feature, and enabled by the user and security manager rules (optionally
 * further filtered by user defined rules).
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementRequest<T> extends IEntitlementRulesRequest<T> {

    /**
     * Gets the resource to which the request applies
     *
     * @return The resource
     */
    String getResource();
}
