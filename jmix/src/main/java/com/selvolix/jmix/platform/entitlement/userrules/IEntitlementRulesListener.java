package com.selvolix.jmix.platform.entitlement.userrules;

import com.selvolix.jmix.platform.entitlement.EntitlementPermission;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.EventListener;

/**
 * Listener of entitlement rules resolution requests over a user identifier.
 * <p/>
 * Single entitlement rules responses may be handled by client code with onAuthorizationRule().
 *
 * @param <T> data type attached to the rules request.
 * @see IEntitlementRulesRequest
 * @see IEntitlementRulesRequestFactory#create(String, String, IEntitlementRulesListener)
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementRulesListener<T> extends EventListener {

    /**
     * Client code callback executed for each entitlement rule resolved by the rules evaluation.
     *
     * @param request       rules request this rule relates to
     * @param rulesResponse single resolved rule
     * @param permission    permission applicable to the resolved rule
     * @see IEntitlementRulesListener#onEnumerationEnded(IEntitlementRulesRequest)
     * @see IEntitlementRulesListener#onError(IEntitlementRulesRequest)
     */
    void onAuthorizationRule(IEntitlementRulesRequest<T> request, String rulesResponse, EntitlementPermission permission);

    /**
     * Client code callback executed by the subject of the rules evaluation when the whole
     * enumeration has been traversed.
     *
     * @param request rules request whose enumeration has completed.
     * @see #onAuthorizationRule(IEntitlementRulesRequest, String, EntitlementPermission)
     */
    void onEnumerationEnded(IEntitlementRulesRequest<T> request);

    /**
     * Client code callback executed by the subject of the rules evaluation when the
     * enumeration could not be completed.
     *
     * @param request entitlements request that failed.
     * @see #onAuthorizationRule(IEntitlementRulesRequest, String, EntitlementPermission)
     */
    void onError(IEntitlementRulesRequest<T> request);
}
