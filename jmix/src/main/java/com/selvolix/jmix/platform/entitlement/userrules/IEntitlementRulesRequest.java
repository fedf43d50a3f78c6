package com.selvolix.jmix.platform.entitlement.userrules;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Request representing a resolution of rules entitlements associated with a single user.
 *
 * @see #getUser()
 * @see IEntitlementRulesListener
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementRulesRequest<T> {

    /**
     * Separator between levels of a resource hierarchy; as an interface field it is implicitly
     * public, static and final.
     */
    String RESOURCE_HIERARCHY_SEPARATOR = ".";
    /**
     * Set request's data
     *
     * @param data data for request's notifier contextualisation
     * @return this instance
     */
    IEntitlementRulesRequest<T> setData(T data);

    /**
     * @return data referenced by request's contextual notifier
     * @see IEntitlementRulesRequest#setData(Object)
     */
    T getData();

    /**
     * Evaluates the request.
     */
    void eval();

    /**
     * @return the feature of the request
     */
    String getFeature();

    /**
     * Links this request to a function call request and returns the request type, as setData does.
     */
    IEntitlementRulesRequest<T> setPublishableFunctionRequest(IPublishableFunctionRequest publishableFunctionRequest);

    IPublishableFunctionRequest getPublishableFunctionRequest();

    /**
     * User the rules are resolved for, given as the second argument of the factory's create.
     */
    String getUser();
}
