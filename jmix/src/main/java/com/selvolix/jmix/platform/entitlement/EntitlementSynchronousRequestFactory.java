/*
 * Builds entitlement requests of the blocking kind, passing each one the same function, service
 * name and logger, the logger being created once per factory.
 */
package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>EntitlementSynchronousRequestFactory</code> instances performs
 * synchronous (blocking) requests to the entitlement server dictated
 * entitlement rules.
 */
@Keep
@KeepPublicClassMemberNames
public class EntitlementSynchronousRequestFactory
        implements IEntitlementRequestFactory {

    private final IMkvFunction function;
    private final String service;
    private final ILogger logger;

    public EntitlementSynchronousRequestFactory(final IMkvFunction func,
            final String service) {
        this.function = func;
        this.service = service;
        this.logger = new JmixLogFactory().createLogger();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> IEntitlementRequest<T> create(String user, String resource,
            String feature, IEntitlementListener<T> listener) {

        // Both objects are built as raw types, which is why the method suppresses unchecked
        // warnings when returning the result as IEntitlementRequest<T>.
        return new BlockingEntitlementRequest(function,
                new ListenerNotifier(listener),
                user, resource, feature, service, logger);
    }
}
