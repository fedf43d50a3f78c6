/*
 * Creates named statistics groups, each backed by a LoggableTracker built on the log factory's
 * logger, and hands out stop-watch counters that live inside those groups. A group can be added
 * with or without an interval, and removing a group clears a LoggableTracker before dropping it.
 * getStopWatchGroup creates the group on demand with its interval in seconds. It then looks the
 * counter up by group and stat name and registers a new StopWatchCounter only when none exists.
 * That lookup and registration run under the instance lock, so concurrent callers asking for the
 * same names share one counter.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.jmix.logging.ILogFactory;
import com.selvolix.jmix.logging.LogFactory;
import com.selvolix.jmix.logging.statistics.counter.StopWatchCounter;
import com.selvolix.jmix.logging.statistics.loggable.ILoggableTracker;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.jmix.logging.statistics.loggable.LoggableTracker;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class SimpleStatisticsManager extends AbstractStatisticsManager<ILoggableTracker> implements StatisticsManager {
	/**
	 * Passed as the second numeric argument to LoggableTracker when a group is added by name
	 * alone.
	 */
	private static final long DEFAULT_INTERVAL = 10L;

	/**
	 * componentName is ignored; the manager gets a fresh LogFactory.
	 */
	@Deprecated
	public SimpleStatisticsManager(String componentName) {
		this(new LogFactory());
	}

	/**
	 * Constructor
	 * <p>
	 * This is the entry point for JMix Statistics. It can be created by a simple instatiatin
	 * or automatically by the CDI container.
	 *
	 * @param logFactory log factory used by the statistics
	 */
	@Inject
	public SimpleStatisticsManager(ILogFactory logFactory) {
		super(logFactory);
	}

	/**
	 * Package-private variant that takes the time unit; a second call with an existing group name
	 * logs the request but leaves the existing tracker untouched.
	 */
	void addStatsGroup(final String statsGroupName, final long interval, final TimeUnit timeBasedStatsTimeUnit) {
		Validate.notEmpty(statsGroupName);
		// Validate.isTrue throws IllegalArgumentException for zero or negative intervals, so a
		// call with interval 0 fails here before any logging.
		Validate.isTrue(interval > 0);

		getLogger().medium().action("AddStatsGroup").token("StatsGroupName", statsGroupName).token("Interval", interval).end();

		if (getTracker(statsGroupName) == null) {
			addTracker(new LoggableTracker(getLogger(), statsGroupName, interval, interval, timeBasedStatsTimeUnit));
		}
	}


    /**
     * The interval only matters when the group does not yet exist; for an existing group it is
     * ignored. The cast on return requires that any loggable already registered under this name is
     * a stop-watch counter.
     */
    @Override
    public IStopWatchCounter getStopWatchGroup(final String groupName, final String statName, final long interval) {
        Loggable loggable = null;

        synchronized (this) {
            if (getTracker(groupName) == null) {
                addStatsGroup(groupName, interval);
            }
            loggable = findLoggable(groupName, statName);

            getLogger().medium().action("Get StopWatch Counter").token("StatsGroupName", groupName)
                    .token("CounterName", statName).token("Already Exists", loggable != null).end();

            if (loggable == null) {
                getLogger().medium().action("Creating StopWatch Counter").token("StatsGroupName", groupName)
                        .token("CounterName", statName).end();

                ILoggableTracker statsTracker = getTracker(groupName);


                StopWatchCounter counter = new StopWatchCounter(statName);

                statsTracker.addTrackedLoggable(counter);
                // Looks the counter up again after adding it, so the caller receives the object
                // the tracker actually holds.
                loggable = findLoggable(groupName, statName);
            }
        }

        return (IStopWatchCounter) loggable;

    }

    /**
     * The formatter is set on the shared counter, so it replaces the formatter for every holder of
     * that counter, not just this caller.
     */
    @Override
    public IStopWatchCounter getStopWatchGroup(String groupName, String statName, long interval, IStopWatchFormatter pStopWatchFormatter) {
        final IStopWatchCounter stopWatchCounter = getStopWatchGroup(groupName, statName, interval);
        stopWatchCounter.setFormatter(pStopWatchFormatter);
        return stopWatchCounter;
    }

	/**
	 * Unlike the interval overload, this adds a tracker without first checking whether one with
	 * the same name exists.
	 */
	@Override
	public void addStatsGroup(final String groupName) {
		Validate.notEmpty(groupName);

		addTracker(new LoggableTracker(getLogger(), groupName, 0, DEFAULT_INTERVAL));
	}

	/**
	 * Only a LoggableTracker is cleared before removal; other tracker types are just removed.
	 */
	@Override
	public void removeStatsGroup(final String groupName) {
		final ILoggableTracker tracker = getTracker(groupName);
		if (tracker instanceof LoggableTracker) {
			((LoggableTracker) tracker).clear();
		}
		removeTracker(groupName);
	}

	/**
	 * Creates the named counter group if not already created; the flush interval of the
	 * counter group is set by an argument, the time unit is seconds.
	 *
	 * @param statsGroupName
	 *            the name of the counter group.
	 * @param interval
	 *            statistic flush interval, in seconds
	 */
	@Override
	public void addStatsGroup(String statsGroupName, final long interval) {
		// Fixes the time unit to seconds, so an interval of 10 means a ten-second flush.
		addStatsGroup(statsGroupName, interval, TimeUnit.SECONDS);
	}

}
