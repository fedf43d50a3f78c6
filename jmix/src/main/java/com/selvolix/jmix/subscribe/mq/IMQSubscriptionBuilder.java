/*
 * Fluent builder contract for a message-queue subscription. Each setter returns the builder, so
 * calls can be chained, and build() turns the collected settings into an ISubscription.
 */
package com.selvolix.jmix.subscribe.mq;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IMQSubscriptionBuilder
{
    IMQSubscriptionBuilder setSubscriptionName(String subscriptionName);

    IMQSubscriptionBuilder setSource(String source);

    IMQSubscriptionBuilder setCurrency(IMkvCurrency currency);

    IMQSubscriptionBuilder setRemoteServiceAvailabilityFactory(IRemoteServiceAvailabilityFactory remoteServiceAvailabilityFactory);

    IMQSubscriptionBuilder setFunctionCallProvider(IFunctionCallProvider functionCallProvider);

    IMQSubscriptionBuilder setRetryPolicy(IRetryPolicy retryPolicy);

    IMQSubscriptionBuilder setReconnectionPolicy(IReconnectionPolicy reconnectionPolicy);

    IMQSubscriptionBuilder setQueueNameResolver(IQueueNameResolver queueNameResolver);

    IMQSubscriptionBuilder setSubscribedFields(IMkvRecordFieldCollection fields);

    /**
     * In AutomaticMQSubscriptionBuilder, build() throws IllegalStateException when a required
     * setting is missing, while subscribed fields may stay unset.
     */
    ISubscription build();
}
