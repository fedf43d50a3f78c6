/*
 * Callbacks for a queue: one for each user action received and one when the queue is killed.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IQueueObserverExt {

	void onUserAction(IUserAction ua);
	
	void onQueueKill();
}
