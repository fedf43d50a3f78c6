/*
 * Wraps a function request so every reply carries the supplier's queue name as a "QueueName"
 * result field when that name is not null. An OK reply first flushes the supplier, so a failing
 * flush throws before any reply is sent.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.PublishableFunctionRequestDecorator;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.mkv.exceptions.MkvException;

final class QueueNameReplyDecorator extends PublishableFunctionRequestDecorator implements ReplyableRequest {

    private final IContextualMQSupplier supplier;

    QueueNameReplyDecorator(IContextualMQSupplier supplier, IPublishableFunctionRequest request) {
        super(request);
        this.supplier = supplier;
    }

    private void addQueueName() {
        // With a null name the reply is sent without the field.
        if (supplier.getName() != null) {
            setResult("QueueName", supplier.getName());
        }
    }

    @Override
    public void replyError(int code, String message) throws MkvException {
        addQueueName();
        super.replyError(code, message);
    }

    @Override
    public QueueNameReplyDecorator reply(IFunctionCallResult result) throws MkvException {
        addQueueName();
        super.reply(result);
        return this;
    }

    @Override
    public void replyOk() throws MkvException {
        supplier.flush();
        addQueueName();
        super.replyOk();
    }

    @Override
    public void cancel() throws MkvException {
        // Cancelling sends the same OK reply as replyOk but without flushing the supplier first.
        addQueueName();
        super.replyOk();
    }
}
