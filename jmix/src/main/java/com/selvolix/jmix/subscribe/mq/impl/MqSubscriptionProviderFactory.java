/*
 * Builds MqSubscriptionProvider handlers that all share one fcall manager, subscription factory
 * and logger. Each createHandler call binds a fresh provider to its name, source and function call
 * provider. The handler still has to be started before it issues any request.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.google.common.annotations.VisibleForTesting;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;

import org.apache.commons.lang.Validate;

class MqSubscriptionProviderFactory implements MqSubscriptionHandlerFactory {
  private final ISubscriptionFactory subscriptionFactory;
  private final ILogger logger;
  private final MqQueueSubscription fcallManager;
  
  /**
   * Builds the MQ factory.
   * @param fcallManager the fcall manager
   * @param subscriptionFactory the subscription factory
   */
  public MqSubscriptionProviderFactory(MqQueueSubscription fcallManager,
                                       ISubscriptionFactory subscriptionFactory) {
    // Uses a logger created by JmixLogFactory, so callers need not supply one.
    this(fcallManager, subscriptionFactory, new JmixLogFactory().createLogger());
  }
  
  @VisibleForTesting
  MqSubscriptionProviderFactory(MqQueueSubscription fcallManager,
                                ISubscriptionFactory subscriptionFactory,
                                ILogger logger) {
    Validate.notNull(fcallManager, "MQ fcall manager cannot be null");
    Validate.notNull(subscriptionFactory, "Subscription factory cannot be null");
    Validate.notNull(logger, "Logger cannot be null");
    this.subscriptionFactory = subscriptionFactory;
    this.fcallManager = fcallManager;
    this.logger = logger;
  }
  
   /**
    * Returns a new instance on every call with no caching, so repeated names give independent
    * providers; the name, source and provider arguments are validated by the provider's
    * constructor.
    */
   @Override
  public MqSubscriptionHandler createHandler(String subscriptionName,
                                             String source, 
                                             IFunctionCallProvider fcallProvider) {
    return new MqSubscriptionProvider(subscriptionName,
                                      source,
                                      fcallProvider,
                                      fcallManager,
                                      subscriptionFactory,
                                      logger);
  }
}
