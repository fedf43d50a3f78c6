/*
 * Smallest subscription contract: a name, subscribe and unsubscribe calls, and a setter for
 * logging and tracing configuration.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IBaseSubscription {
	String getName();
	void subscribe();
	void unsubscribe();
	void setConfiguration(ISubscriptionConfiguration configuration);
}
