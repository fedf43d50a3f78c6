package com.selvolix.jmix.platform.entitlement.userrules;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executor;

/**
 * Rules Entitlement Request Factory: creates requests bound to a client specified
 * entitlement rules listener.
 * <p/>
 * Clients can specify concurrency logic with a given Executor.
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementRulesRequestFactory {

    /**
     * @param user     User name the request is evaluated for.
     * @param listener Entitlement enumeration listener
     * @param <T>      data type attached to the request
     * @return a configured entitlement rules request
     */
    <T> IEntitlementRulesRequest<T> create(String dummy, String user, IEntitlementRulesListener<T> listener);

    /**
     * Provide the factory with a client specified Executor to delegate request evaluation to.
     *
     * @param executor Executor instance to delegate request evaluation to.
     * @return this instance, enabling configuration chaining capabilities.
     */
    IEntitlementRulesRequestFactory setExecutor(Executor executor);
}
