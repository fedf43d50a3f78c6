/*
 * Builds asynchronous entitlement requests that share one function, service name, logger and
 * executor; each created request wraps its listener in a ListenerNotifier.
 */
package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executor;

@Keep
@KeepPublicClassMemberNames
public class EntitlementAsynchronousRequestFactory
        implements IEntitlementAsyncRequestFactory {

    private final IMkvFunction function;
    private final String service;
    private Executor executor;
    private final ILogger logger;

    public EntitlementAsynchronousRequestFactory(IMkvFunction func,
            String service) {
        this.function = func;
        this.service = service;
        // The default executor runs each notification inline on the thread that delivers the
        // reply, so nothing is decoupled until setExecutor supplies another one.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        this.logger = new JmixLogFactory().createLogger();
    }

    @Override
    public final <T> IEntitlementRequest<T> create(String user, String resource,
            String feature, IEntitlementListener<T> listener) {
        // The executor is read at creation time, so a later setExecutor call affects only requests
        // created afterwards.
        return new AsyncEntitlementRequest<T>(function,
                new ListenerNotifier<T>(listener),
                user, resource, feature, service, executor, logger);
    }

    @Override
    public final EntitlementAsynchronousRequestFactory setExecutor(final Executor exec) {
        this.executor = exec;
        return this;
    }
}
