/*
 * Wraps an existing supplier into an IMessageQueueSupplier. A contextual supplier is paired with
 * the given call id; an optionally contextual one is wrapped in a batching decorator. Each call
 * returns a new object, and the factory itself holds no state.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMessageQueueSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.IMessageQueueSupplierFactory;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class MessageQueueSupplierFactoryImpl implements IMessageQueueSupplierFactory {

    @Override
    public final IMessageQueueSupplier create(final IContextualMQSupplier supplier,
            final int callId) {

        return new MessageQueueSupplier(supplier, callId);

    }

    @Override
    public final IMessageQueueSupplier create(final IOptionallyContextualMQSupplier supplier) {
        return new BatchingMQSupplierDecorator(supplier);
    }
}
