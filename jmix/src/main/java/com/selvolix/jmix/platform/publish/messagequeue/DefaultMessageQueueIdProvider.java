/*
 * Default queue ID policy: provideId ignores the request and returns the queue ID it was given, so
 * each request keeps its raw ID.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class DefaultMessageQueueIdProvider implements IMessageQueueIdProvider {
		
	@Override
	public final String provideId(IPublishableFunctionRequest request, String queueId) {
		return queueId;
	}
}
