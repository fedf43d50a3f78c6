package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Builds the queue type for each request, so requests to one function can get different types.
 * Failures surface as MkvException.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQTypeFactory {
	
	/**
	 * Creates type for message queue based on incoming request instance
	 * @param request - source request, which notify about message queue type creation
	 * @throws MkvException - thrown on error in type creation operation
	 */
	public IJmixType create(IPublishableFunctionRequest request) throws MkvException;
}
