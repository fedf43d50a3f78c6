package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscription extends IBaseSubscription {

	@Deprecated
	void addObserver(ISubscriptionObserver o);
	
	@Deprecated
	void removeObserver(ISubscriptionObserver o);

	void addObserver(ISubscriptionObserverExt o);
	
	void removeObserver(ISubscriptionObserverExt o);
	
}
