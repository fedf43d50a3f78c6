/*
 * A function request that can also be cancelled, as MQCallbackTask.cancel does.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.mkv.exceptions.MkvException;

interface ReplyableRequest extends IPublishableFunctionRequest {
    void cancel() throws MkvException;
}
