package com.selvolix.jmix.logging.statistics;

import com.selvolix.jmix.logging.LogFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Factory to create an event based StatisticsManager. Each request for an
 * EventBasedStatisticsManager will return the same instance all the time.
 * 
 * 
 */
@Keep
@KeepPublicClassMemberNames
public class EventBasedStatisticsManagerFactory implements
    IEventBasedStatisticsManagerFactory {

  /**
   * Holder idiom: the manager is built on the first create() call. JVM class initialization
   * ensures that concurrent first calls still see a single instance.
   */
  private static class Holder {
    private static final EventBasedStatisticsManager instance = new EventBasedStatisticsManager(new LogFactory());
  }

  @Override
  public IEventBasedStatisticsManager create() {
    // Every caller gets the same manager, so stats groups added through one caller are visible to
    // all.
    return Holder.instance;
  }

}
