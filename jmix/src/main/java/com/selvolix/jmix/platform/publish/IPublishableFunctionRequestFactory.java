package com.selvolix.jmix.platform.publish;

import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Function Call Request Factory: wraps mkv function call events into requests.
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunctionRequestFactory {

    /**
     * @param functionCallEvent function call event from mkv
     * @param templateFunction function that was called
     * @return customised request
     */
    IPublishableFunctionRequest create(MkvFunctionCallEvent functionCallEvent, IPublishableFunction templateFunction);
}
