package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;

/**
 * A factory to create {@link MqSubscriptionHandler} objects
 */
interface MqSubscriptionHandlerFactory {

    /**
     * Creates a handler for one function name and source, using the given provider.
     */
    MqSubscriptionHandler createHandler(String functionName, String source, IFunctionCallProvider functionCallProvider);

}
