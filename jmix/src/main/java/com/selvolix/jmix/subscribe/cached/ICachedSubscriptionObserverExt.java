package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * 
 * Cached subscription observer which is also notified of errors.
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionObserverExt extends ICachedSubscriptionObserver { 
	/**
     * Called when the subscription reports an error.
     */
    void onError( final IError error );
}
