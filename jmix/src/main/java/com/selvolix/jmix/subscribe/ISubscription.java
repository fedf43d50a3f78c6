/*
 * Adds observer registration to the base subscription; the Ext overloads also receive onError,
 * while the ISubscriptionObserver overloads are deprecated.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscription extends IBaseSubscription {

	@Deprecated
	void addObserver(ISubscriptionObserver observer);
	
	@Deprecated
	void removeObserver(ISubscriptionObserver observer);

	void addObserver(ISubscriptionObserverExt observer);
	
	void removeObserver(ISubscriptionObserverExt observer);
	
}
