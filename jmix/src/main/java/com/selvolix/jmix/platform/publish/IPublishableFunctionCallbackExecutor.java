package com.selvolix.jmix.platform.publish;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Executor of callbacks for publishable function requests.
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunctionCallbackExecutor extends IPlatformCallbackExecutor<IPublishableFunctionRequest> {

}
