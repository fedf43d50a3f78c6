package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The only difference between this and the IStatisticsManager is that it has a
 * log method to log the results. Else it's exactly the same.
 * 
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface IEventBasedStatisticsManager extends IStatisticsManager {

  /**
   * Log the values for the current statistics and reset them.
   * 
   * @param statsGroup
   */
  void log(String statsGroup);
}
