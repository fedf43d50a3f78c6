/*
 * Mutable IRetryPolicy whose defaults retry on timeout and on invocation error but not on result
 * errors. It uses 5000 as both the invocation timeout and the retry delay, and Integer.MAX_VALUE
 * as the retry cap. Result-error decisions can be overridden per error through a map keyed by
 * copied IError values. Retry delays form a step table in which each entry applies from its retry
 * number upward until the next configured key.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.google.common.collect.Maps;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.mq.IRetryPolicy;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Map;
import java.util.NavigableMap;

@Keep
@KeepPublicClassMemberNames
public class RetryPolicy implements IRetryPolicy
{
    public static final boolean DEFAULT_AUTOMATIC_RETRY_ON_TIMEOUT = true;
    public static final boolean DEFAULT_AUTOMATIC_RETRY_ON_RESULT_ERROR = false;
    public static final boolean DEFAULT_AUTOMATIC_RETRY_ON_INVOCATION_ERROR = true;
    public static final int DEFAULT_INVOCATION_TIMEOUT = 5000;
    public static final int DEFAULT_MAX_NUMBER_OF_RETRIES = Integer.MAX_VALUE;
    public static final int DEFAULT_RETRY_DELAY = 5000;

    /**
     * Keys are ErrorValue copies, so lookup uses code-and-message equality whatever IError class
     * the caller passes.
     */
    private final Map<IError, Boolean> errorRetryOverrides = Maps.newHashMap();

    private final NavigableMap<Integer, Integer> retryDelays = Maps.newTreeMap();
    {
        // Seeding key 0 lets floorEntry find a delay for any non-negative retry number.
        retryDelays.put(0, DEFAULT_RETRY_DELAY);
    }
    
    private boolean automaticRetryOnTimeout = DEFAULT_AUTOMATIC_RETRY_ON_TIMEOUT;
    private boolean defaultAutomaticRetryOnResultError = DEFAULT_AUTOMATIC_RETRY_ON_RESULT_ERROR;
    private boolean automaticRetryOnInvocationError = DEFAULT_AUTOMATIC_RETRY_ON_INVOCATION_ERROR;

    private int invocationTimeout = DEFAULT_INVOCATION_TIMEOUT;
    private int maxNumberOfRetries = DEFAULT_MAX_NUMBER_OF_RETRIES;

    @Override
    final public boolean isAutomaticRetryOnTimeout()
    {
        return automaticRetryOnTimeout;
    }
    final public void setAutomaticRetryOnTimeout(boolean automaticRetryOnTimeout)
    {
        this.automaticRetryOnTimeout = automaticRetryOnTimeout;
    }

    @Override
    final public boolean isAutomaticRetryOnResultError(IError error)
    {
        final boolean result;

        if (error == null)
        {
            result = defaultAutomaticRetryOnResultError ;
        }
        else
        {
            // The query is copied too, so its equals and hashCode match the stored ErrorValue
            // keys; for example, after setAutomaticRetryOnResultError(Errors.of(7, "busy"), true),
            // any IError with code 7 and message "busy" returns true.
            final IError wrappedError = Errors.copyOf(error);
            if (errorRetryOverrides.containsKey(wrappedError))
            {
                result = errorRetryOverrides.get(wrappedError);
            }
            else
            {
                result = defaultAutomaticRetryOnResultError;
            }
        }

        return result;
    }
    final public void setDefaultAutomaticRetryOnResultError(boolean defaultAutomaticRetryOnResultError)
    {
        this.defaultAutomaticRetryOnResultError = defaultAutomaticRetryOnResultError;
    }

    /**
     * A later call with an equal error replaces the earlier setting, and a null error throws
     * NullPointerException inside copyOf.
     */
    final public void setAutomaticRetryOnResultError(IError error, boolean automaticRetryOnResultError)
    {
        errorRetryOverrides.put(Errors.copyOf(error), automaticRetryOnResultError);
    }

    @Override
    final public boolean isAutomaticRetryOnInvocationError()
    {
        return automaticRetryOnInvocationError;
    }
    final public void setAutomaticRetryOnInvocationError(boolean automaticRetryOnInvocationError)
    {
        this.automaticRetryOnInvocationError = automaticRetryOnInvocationError;
    }

    @Override
    final public int getInvocationTimeout()
    {
        return invocationTimeout;
    }
    final public void setInvocationTimeout(int invocationTimeout)
    {
        this.invocationTimeout = invocationTimeout;
    }

    @Override
    final public int getRetryDelay(int retryNum)
    {
        final int result;

        // floorEntry picks the highest configured retry number not above retryNum; for example,
        // with entries 0→5000 and 3→10000, retries 0 to 2 wait 5000 and retry 3 onward waits
        // 10000.
        final Map.Entry<Integer, Integer> entry = retryDelays.floorEntry(retryNum);
        if (entry != null)
        {
            result = entry.getValue();
        }
        else
        {
            // Reached only for a retryNum below the smallest key, such as a negative number while
            // key 0 is still present.
            result = DEFAULT_RETRY_DELAY;
        }

        return result;
    }
    /**
     * Putting a key sets the delay from that retry number up to the next configured key, and
     * setRetryDelay(0, x) replaces the base delay.
     */
    final public void setRetryDelay(int retryNum, int retryDelay)
    {
        retryDelays.put(retryNum, retryDelay);
    }

    @Override
    final public int getMaxNumberOfRetries()
    {
        return maxNumberOfRetries;
    }
    final public void setMaxNumberOfRetries(int maxNumberOfRetries)
    {
        this.maxNumberOfRetries = maxNumberOfRetries;
    }
}
