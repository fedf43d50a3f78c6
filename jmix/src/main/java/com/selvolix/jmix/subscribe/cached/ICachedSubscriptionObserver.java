package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.subscribe.ISubscriptionRecordObserver;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * 
 * Interface describing an observer of a cached subscription, notified of
 * record events and of the subscription download.
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionObserver extends ISubscriptionRecordObserver, ICachedSubscriptionDownloadObserver {
}
