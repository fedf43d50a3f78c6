package com.selvolix.jmix.platform.publish;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Notifier of function call requests: by implementing this interface, library client code will be allowed to
 * inspect requests with a IPublishableFunctionRequest instance: see #onCall.
 *
 * @see IPublishableFunctionCallbackExecutor
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunctionListener {

    /**
     * Called for each function call request.
     *
     * @param publishableFunctionRequest the incoming request
     */
    void onCall(IPublishableFunctionRequest publishableFunctionRequest);
}
