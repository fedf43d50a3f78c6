/*
 * Default resolver that reads the queue name from the "QueueName" field of a function-call result.
 * An error result becomes an MkvException carrying the result's error message. Any throwable
 * raised while reading the field is wrapped in an MkvException with the cause attached.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.mq.IQueueNameResolver;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class DefaultQueueNameResolver implements IQueueNameResolver
{
    private final static String QUEUE_NAME_FIELD = "QueueName";

    @Override
    public String getQueueName(IFunctionCallResult fcallResult) throws MkvException
    {
        // Checked first, so the field of an error result is never read.
        if (fcallResult.isError())
        {
            final String errorMessage = fcallResult.getErrorMessage();
            throw new MkvException(errorMessage);
        }

        try
        {
            final String queueName = fcallResult.getResultAsString(QUEUE_NAME_FIELD);
            return queueName;
        }
        catch (Throwable t)
        {
            throw new MkvException("Cannot retrieve queue name", t);
        }
    }
}
