package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Allows to create custom queue IDs for requests. Note that this is different from
 * {@link IPublishTypeSharingMQFunctionFactory#createFunctionWithQueueIdArg(String)} and might return original
 * queue ID
 */
@Keep
@KeepPublicClassMemberNames
public interface IMessageQueueIdProvider {
	
	/**
	 * Provide queue ID for request
	 * 
	 * @param request - request to provide Queue ID for
	 * @param rawIdFromRequest - ID from request previously created. Ignored
	 * if Queue ID argument id defined in function
	 */
	public String provideId(IPublishableFunctionRequest request, String rawIdFromRequest);
}
