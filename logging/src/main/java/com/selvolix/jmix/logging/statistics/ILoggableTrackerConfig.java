package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Configuration class to hold the group name of the loggable.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface ILoggableTrackerConfig {

    /**
     * Gets name of the group name. Only loggables added to this group are
     * written.
     * 
     * @return
     */
    String getGroupName ();

    
}
