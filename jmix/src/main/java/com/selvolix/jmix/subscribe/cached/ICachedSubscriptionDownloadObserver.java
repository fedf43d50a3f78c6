package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * 
 * Interface describing an observer which is notified before and after
 * its subscription is downloaded.
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionDownloadObserver {
    /**
     * Called when the download of the subscription begins.
     */
    void onDownloadBegin();

    /**
     * Called when the download of the subscription ends.
     *
     * @param events record events of the download.
     */
    void onDownloadEnd( Collection<IRecordEvent> events );
}
