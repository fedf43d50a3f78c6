/*
 * Derives a queue name from a function-call result, and may throw MkvException when no name can be
 * obtained from it.
 */
package com.selvolix.jmix.subscribe.mq;

import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IQueueNameResolver
{
    String getQueueName(IFunctionCallResult fcallResult) throws MkvException;
}
