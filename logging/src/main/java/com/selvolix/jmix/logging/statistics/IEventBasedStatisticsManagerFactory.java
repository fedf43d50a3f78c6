package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Factory to create an event based StatisticsManager. Should always return the
 * same instance.
 * 
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface IEventBasedStatisticsManagerFactory {

    /**
     * Returns a IEventBasedStatisticsManager.
     * 
     * @return
     */
    IEventBasedStatisticsManager create ();

}
