/*
 * Interfaces for supplying a named function call: given a context that exposes a source string, an
 * implementation returns the IFunctionCall to invoke.
 */
package com.selvolix.jmix.subscribe.mq;

import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallProvider
{
    String getFunctionName();

    IFunctionCall getFunctionCall(IFunctionCallContext context);

    @Keep
    @KeepPublicClassMemberNames
    public static interface IFunctionCallContext
    {
        String getSource();
    }
}
