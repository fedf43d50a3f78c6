/*
 * Collects settings for an automatic MQ subscription through chained setters and turns them into
 * an AutomaticMqSubscription in build(). The constructor creates the handler factory once from the
 * IMkv handle, so every subscription built by the same builder receives that same factory
 * instance. Retry, reconnection and queue-name policies start with default implementations.
 * Source, currency, name, availability factory and function-call provider must be supplied before
 * build(). The setters only store values, and nothing is checked until build() validates and
 * throws IllegalStateException on the first missing setting.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;
import com.selvolix.jmix.subscribe.mq.IMQSubscriptionBuilder;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.jmix.subscribe.mq.IReconnectionPolicy;
import com.selvolix.jmix.subscribe.mq.IRetryPolicy;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityFactory;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.StringUtils;

@Keep
@KeepPublicClassMemberNames
public class AutomaticMQSubscriptionBuilder implements IMQSubscriptionBuilder
{
    private String source;
    private IMkvCurrency currency;
    private String subscriptionName = null;
    private final ILogger logger;
    private final MqSubscriptionHandlerFactory handlerFactory;

    private IRemoteServiceAvailabilityFactory remoteServiceAvailabilityFactory = null;
    private IFunctionCallProvider functionCallProvider = null;
    /**
     * These defaults only need a setter call to override, but passing null to their setters
     * replaces the default and makes build() fail.
     */
    private IRetryPolicy retryPolicy = new RetryPolicy();
    private IReconnectionPolicy reconnectionPolicy = new ReconnectionPolicy();
    private IQueueNameResolver queueNameResolver = new DefaultQueueNameResolver();
    /**
     * Left null unless set; validate() does not check it, so a subscription can be built without
     * subscribed fields.
     */
    private IMkvRecordFieldCollection subscribedFields = null;

    public AutomaticMQSubscriptionBuilder(IMkv mkv, ILogger logger)
    {
        // A new MqFCallManager and SubscriptionFactory are created per builder, not per build()
        // call, so repeated builds share them.
        handlerFactory = new MqSubscriptionProviderFactory(new MqFCallManager(), new SubscriptionFactory(mkv));
        this.logger = logger;
    }

    @Override
    public IMQSubscriptionBuilder setSource(String source)
    {
        this.source = source;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setCurrency(IMkvCurrency currency)
    {
        this.currency = currency;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setSubscriptionName(String subscriptionName)
    {
        this.subscriptionName = subscriptionName;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setRemoteServiceAvailabilityFactory(IRemoteServiceAvailabilityFactory remoteServiceAvailabilityFactory)
    {
        this.remoteServiceAvailabilityFactory = remoteServiceAvailabilityFactory;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setFunctionCallProvider(IFunctionCallProvider functionCallProvider)
    {
        this.functionCallProvider = functionCallProvider;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setRetryPolicy(IRetryPolicy retryPolicy)
    {
        this.retryPolicy = retryPolicy;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setReconnectionPolicy(IReconnectionPolicy reconnectionPolicy)
    {
        this.reconnectionPolicy = reconnectionPolicy;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setQueueNameResolver(IQueueNameResolver queueNameResolver)
    {
        this.queueNameResolver = queueNameResolver;

        return this;
    }

    @Override
    public IMQSubscriptionBuilder setSubscribedFields(IMkvRecordFieldCollection fields)
    {
        subscribedFields = fields;

        return this;
    }

    @Override
    public ISubscription build()
    {
        // Validation runs before construction, so an incomplete configuration fails here with
        // IllegalStateException instead of inside the subscription.
        validate();

        return new AutomaticMqSubscription(
                subscriptionName,
                source,
                currency,
                remoteServiceAvailabilityFactory,
                functionCallProvider,
                handlerFactory,
                retryPolicy,
                reconnectionPolicy,
                queueNameResolver,
                subscribedFields,
                logger);
    }

    /**
     * Checks run in a fixed order and only the first missing setting is reported; for example,
     * with neither source nor currency set, the message is "Source is not set".
     */
    private void validate()
    {
        // StringUtils.isEmpty treats both null and "" as missing, while a string of spaces passes.
        if (StringUtils.isEmpty(source))
        {
            throw new IllegalStateException("Source is not set");
        }

        if (currency == null)
        {
            throw new IllegalStateException("Currency is not set");
        }

        if (StringUtils.isEmpty(subscriptionName))
        {
            throw new IllegalStateException("Subscription name is not set");
        }

        if (remoteServiceAvailabilityFactory == null)
        {
            throw new IllegalStateException("Availability Service is not set");
        }

        if (functionCallProvider == null)
        {
            throw new IllegalStateException("Function Call Provider is not set");
        }

        // These three start with non-null defaults, so they fail only when a setter was explicitly
        // given null.
        if (retryPolicy == null)
        {
            throw new IllegalStateException("Retry Policy Configuration is not set");
        }

        if (reconnectionPolicy == null)
        {
            throw new IllegalStateException("Reconnection Policy Configuration is not set");
        }

        if (queueNameResolver == null)
        {
            throw new IllegalStateException("Queue Name Resolver is not set");
        }
    }
}
