/*
 * A statistics manager whose groups are EventBasedLoggableTrackers sharing the manager's logger. A
 * group's counters are written only when log is called with that group's name, which hands off to
 * the group's tracker. Groups are also created on demand when a counter is requested for an
 * unknown group.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.jmix.logging.ILogFactory;
import com.selvolix.jmix.logging.statistics.loggable.EventBasedLoggableTracker;
import com.selvolix.jmix.logging.statistics.loggable.IEventBasedLoggableTracker;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import javax.inject.Inject;

import org.apache.commons.lang.Validate;

/**
 * An implementation of IStatisticsManager that logs a group's values when
 * {@link #log(String)} is called.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public class EventBasedStatisticsManager extends
    AbstractStatisticsManager<IEventBasedLoggableTracker> implements
    IEventBasedStatisticsManager {

  @Inject
  public EventBasedStatisticsManager(final ILogFactory logFactory) {
    super(logFactory);
  }

  @Override
  public void addStatsGroup(String groupName) {
    // Null is rejected but an empty name is not, and addTracker keys the new tracker by its own
    // tracker name.
    Validate.notNull(groupName);
    addTracker(new EventBasedLoggableTracker(getLogger(), groupName));
  }

  @Override
  public void removeStatsGroup(String groupName) {
    Validate.notNull(groupName);
    removeTracker(groupName);
  }

  @Override
  public void log(final String statsGroup) {
    // The group must already exist, since getTracker returns null for an unknown name and never
    // creates one.
    getTracker(statsGroup).log();
  }

}
