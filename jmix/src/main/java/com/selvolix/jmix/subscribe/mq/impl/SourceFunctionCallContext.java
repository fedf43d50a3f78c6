package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;

/**
 * Simple {@link com.selvolix.jmix.subscribe.mq.IFunctionCallProvider.IFunctionCallContext} which
 * returns a fixed value for the source.
 */
class SourceFunctionCallContext implements IFunctionCallProvider.IFunctionCallContext {

    /**
     * Set once at construction; getSource always returns this value, including null if null was
     * passed.
     */
    private final String source;

    public SourceFunctionCallContext(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }
}
