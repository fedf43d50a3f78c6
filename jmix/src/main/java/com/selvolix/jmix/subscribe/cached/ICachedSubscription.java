package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.subscribe.IBaseSubscription;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * 
 * Interface describing subscriptions to a data provider which
 * store internally a snapshot of all data.
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscription extends IBaseSubscription {
	
    /**
     * Registers the specified observer to the subscription object.
     * 
     * @param observer an instance of the specified observer.
     */
	@Deprecated
    void addObserver( final ICachedSubscriptionObserver observer );
    
    /**
     * Removes the specified observer.
     * 
     * @param observer an instance of the specified observer.
     */
    @Deprecated
    void removeObserver( final ICachedSubscriptionObserver observer );
    
    /**
     * Registers the specified observer to the subscription object.
     * 
     * @param observer an instance of the specified observer.
     */
    void addObserver( final ICachedSubscriptionObserverExt observer );
    
    /**
     * Removes the specified observer.
     * 
     * @param observer an instance of the specified observer.
     */
    void removeObserver( final ICachedSubscriptionObserverExt observer );
}
