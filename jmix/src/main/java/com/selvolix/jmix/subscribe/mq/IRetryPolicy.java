/*
 * Retry settings for function-call invocation: which failures trigger an automatic retry, the
 * invocation timeout, the delay before a given retry number and the retry cap.
 */
package com.selvolix.jmix.subscribe.mq;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IRetryPolicy
{
    boolean isAutomaticRetryOnTimeout();

    boolean isAutomaticRetryOnResultError(IError error);

    boolean isAutomaticRetryOnInvocationError();

    int getInvocationTimeout();

    int getRetryDelay(int retryNum);

    int getMaxNumberOfRetries();
}
