/*
 * Builds and caches the queue name prefix: currency, the type's name suffix and source, each with
 * dirty characters replaced by underscores and each followed by SEPARATOR. Only the last type is
 * remembered, so alternating between two types rebuilds the prefix on every switch.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableObject;

import org.apache.commons.lang.Validate;

class QueueNamePrefixGenerator implements MQNameGenerator {
    
    private volatile IJmixType lastType;
    private volatile String cachedPrefix;
    private final String source;
    private final String currency;

    QueueNamePrefixGenerator(final String src, final String curr) {
        this.source = src;
        this.currency = curr;
    }
    
    @Override
    public synchronized String formatName(IJmixType type) {
        Validate.notNull(type);
        // Compares by reference, so a distinct IJmixType instance rebuilds the prefix even when
        // its name suffix is the same.
        if (this.lastType != type) {
            synchronized (this) {
                if (this.lastType != type) {
                    this.cachedPrefix =  IPublishableObject.DIRTY_CHARS
                            .matcher(this.currency).replaceAll("_")
                            + SEPARATOR
                            + IPublishableObject.DIRTY_CHARS
                            .matcher(type.getNameSuffix()).replaceAll("_")
                            + SEPARATOR
                            + IPublishableObject.DIRTY_CHARS
                            .matcher(this.source).replaceAll("_") + SEPARATOR;
                    // the prefix and its type change together, under the lock that formatName holds
                    this.lastType = type;
                    
                }
            }
        }
        return cachedPrefix;
    }
}
