/*
 * Subscription observer that also receives errors as an IError code and message.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionObserverExt extends ISubscriptionObserver {
	
	void onError(IError error);
	
}
