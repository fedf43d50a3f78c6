package com.selvolix.jmix.platform.entitlement;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executor;

/**
 * The <code>IEntitlementAsyncRequestFactory</code> instances performs
 * asynchronous (non-blocking) requests to the entitlement server dictated
 * entitlement rules.
 */
@Keep
@KeepPublicClassMemberNames
public interface IEntitlementAsyncRequestFactory
        extends IEntitlementRequestFactory {

    /**
     * Sets the executor for decoupling the invocation of a listener from its
     * calling thread.
     *
     * @param exec the {@link Executor}
     * @return this factory instance (for chaining)
     */
    IEntitlementAsyncRequestFactory setExecutor(Executor exec);
}
