package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Code and message reported through the error callback. The code is a boxed Integer, so it can be
 * null.
 */
@Keep
@KeepPublicClassMemberNames
public interface IUserAction {
	
	/**
	 * Gets message code to be sent to the error callback
	 * @return Message code to send
	 */
	public Integer getUserCode();
	
	/**
	 * Gets message to be sent to the error callback
	 * @return Message to send
	 */
	public String getUserMessage();
}
