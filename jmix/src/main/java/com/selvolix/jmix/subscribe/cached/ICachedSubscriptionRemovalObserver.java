package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * 
 * Interface describing an observer which is notified before and after
 * its subscription is deleted.
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionRemovalObserver {
    /**
     * Called when the deletion of the subscription begins.
     */
    void onDeleteBegin();
    /**
     * Called when the deletion of the subscription ends.
     * 
     * @param events record events of the deletion.
     */
    void onDeleteEnd( Collection<IRecordEvent> events );
    

}
