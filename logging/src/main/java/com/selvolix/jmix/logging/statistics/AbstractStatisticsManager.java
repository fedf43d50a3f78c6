/*
 * Keeps one tracker per group name in a concurrent map and hands out named counters of several
 * kinds, creating each on first request and returning the same instance later. Each getter looks
 * the name up through findLoggable, which first registers a missing group through the subclass's
 * addStatsGroup, and otherwise builds the counter and adds it to that group's tracker. Most
 * getters are synchronized on the manager, so lookup and creation happen as one step; the
 * throughput getter rechecks inside a synchronized block instead. Formatter overloads fetch or
 * create the counter, then set the formatter on it.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.jmix.logging.ILogFactory;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.statistics.counter.AverageCounter;
import com.selvolix.jmix.logging.statistics.counter.ByThreadCounter;
import com.selvolix.jmix.logging.statistics.counter.MinMaxAvgThroughputCounter;
import com.selvolix.jmix.logging.statistics.counter.OpenRequestsCounter;
import com.selvolix.jmix.logging.statistics.counter.ResettingCounter;
import com.selvolix.jmix.logging.statistics.counter.SimpleCountdownCounter;
import com.selvolix.jmix.logging.statistics.counter.SimpleCounter;
import com.selvolix.jmix.logging.statistics.counter.SimpleCustomCounter;
import com.selvolix.jmix.logging.statistics.counter.SimpleResultCounter;
import com.selvolix.jmix.logging.statistics.counter.StopWatchCounter;
import com.selvolix.jmix.logging.statistics.loggable.ILoggableTracker;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;

/**
 * Base Abstract Statistics Manager. Stores trackers locally in a Concurrent
 * Hash Map for quick access to the trackers.
 * 
 */
@Keep
@KeepPublicClassMemberNames
abstract class AbstractStatisticsManager<T extends ILoggableTracker> implements
        IStatisticsManager {

    /**
     * Maps group name to tracker; only addTracker and removeTracker change it.
     */
    private final Map<String, T> trackers = new ConcurrentHashMap<String, T>();
    private final ILogger logger;

    AbstractStatisticsManager(final ILogFactory logFactory) {
        // Every lookup and creation below is logged through this logger named "SL" at medium
        // level.
        this.logger = logFactory.createLogger("SL");
    }

    /**
     * The trace level matters only when the counter is new; an existing loggable of that name is
     * returned whatever level is asked for.
     */
    @Override
    public final synchronized Counter getCounter(final String groupName, final String statName,
            final StatsTraceLevel statsTraceLevel) {
        // Null or empty names, and a null trace level, throw IllegalArgumentException before
        // anything is logged or created.
        validateNames(groupName, statName);
        Validate.notNull(statsTraceLevel);

        logger.medium().action("Get Simple Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();

        // findLoggable adds the group when it is absent, which is why the tracker fetched below is
        // expected to be present.
        Loggable loggable = findLoggable(groupName, statName);
        // An existing loggable of another kind under this name makes this cast throw
        // ClassCastException.
        if (loggable != null)
            return (Counter) loggable;

        final ILoggableTracker tracker = trackers.get(groupName);

        // Only THREAD selects a per-thread counter; every other level falls through to a
        // SimpleCounter.
        if (statsTraceLevel == StatsTraceLevel.THREAD) {
            logger.medium().action("Creating a Thread Level Simple Counter")
                    .token("StatsGroupName", groupName).token("CounterName", statName).end();
            ByThreadCounter simpleCounter = new ByThreadCounter(statName);
            tracker.addTrackedLoggable(simpleCounter);
            return simpleCounter;
        }

        logger.medium().action("Creating a Simple Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();
        SimpleCounter simpleCounter = new SimpleCounter(statName);
        tracker.addTrackedLoggable(simpleCounter);
        return simpleCounter;
    }

    /**
     * 
     * @param groupName
     * @param statName
     * @param statsTraceLevel
     *            . For the ByThread counters , we get a counter for every
     *            thread. They would all get logged when the log method is
     *            called.
     * @param formatter
     * @return
     */
    @Override
    public final synchronized Counter getCounter(final String groupName, final String statName,
            final StatsTraceLevel statsTraceLevel, final CountCollectionFormatter formatter) {
        // The three-argument call re-enters the same lock, so fetching the counter and setting its
        // formatter happen as one step.
        final Counter simpleCounter = getCounter(groupName, statName, statsTraceLevel);
        simpleCounter.setFormatter(formatter);
        return simpleCounter;
    }

    @Override
    public final synchronized OpenItemsCounter getOpenItemsCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        // Here the lookup runs before logging, so the log line can record whether the counter
        // already existed.
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get Open Items Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();

        if (loggable != null)
            return (OpenItemsCounter) loggable;

        logger.medium().action("Create Open Items Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();

        final ILoggableTracker tracker = trackers.get(groupName);
        OpenRequestsCounter openRequestsCounter = new OpenRequestsCounter(statName);
        tracker.addTrackedLoggable(openRequestsCounter);
        return openRequestsCounter;
    }

    @Override
    public final synchronized OpenItemsCounter getOpenItemsCounter(final String groupName,
            final String statName, final SingleCountFormatter singleCountFormatter) {
        // A reused counter gets this formatter too, not just a newly created one.
        final OpenItemsCounter openRequestsCounter = getOpenItemsCounter(groupName, statName);
        openRequestsCounter.setFormatter(singleCountFormatter);
        return openRequestsCounter;
    }

    @Override
    public final synchronized ResultCounter getResultCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get Result Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();

        if (loggable != null)
            return (ResultCounter) loggable;

        logger.medium().action("Creating Result Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();

        final ILoggableTracker tracker = trackers.get(groupName);
        SimpleResultCounter simpleResultCounter = new SimpleResultCounter(statName);
        tracker.addTrackedLoggable(simpleResultCounter);
        return simpleResultCounter;
    }

    @Override
    public final synchronized ResultCounter getResultCounter(final String groupName,
            final String statName, final MultipleCountFormatter formatter) {
        final ResultCounter simpleResultCounter = getResultCounter(groupName, statName);
        simpleResultCounter.setFormatter(formatter);
        return simpleResultCounter;
    }

    @Override
    public final synchronized CustomCounter getCustomCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get Custom Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();

        if (loggable != null)
            return (CustomCounter) loggable;

        logger.medium().action("Creating Custom Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();
        final ILoggableTracker tracker = trackers.get(groupName);
        SimpleCustomCounter simpleCustomCounter = new SimpleCustomCounter(statName);
        tracker.addTrackedLoggable(simpleCustomCounter);
        return simpleCustomCounter;
    }

    /**
     * Null or empty names throw IllegalArgumentException; a name of only spaces passes, since
     * notEmpty checks only null and length.
     */
    private void validateNames(final String groupName, final String statName) {
        Validate.notEmpty(groupName);
        Validate.notEmpty(statName);
    }

    @Override
    public final synchronized CustomAverageCounter getCustomAverageCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get Custom Average Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();

        if (loggable != null)
            return (CustomAverageCounter) loggable;

        logger.medium().action("Creating Custom Average Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();
        final ILoggableTracker loggableTracker = trackers.get(groupName);
        AverageCounter simpleCustomAverageCounter = new AverageCounter(statName);
        loggableTracker.addTrackedLoggable(simpleCustomAverageCounter);
        return simpleCustomAverageCounter;
    }

    @Override
    public final synchronized Counter getResettingCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get Resetting Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();

        // An existing loggable must be a ResettingCounter, which is stricter than the Counter
        // return type. For example, a SimpleCounter made earlier by getCounter under the same name
        // fails this cast.
        if (loggable != null)
            return (ResettingCounter) loggable;

        logger.medium().action("Creating Resetting Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();

        final ILoggableTracker tracker = trackers.get(groupName);
        ResettingCounter resettingCounter = new ResettingCounter(statName);
        tracker.addTrackedLoggable(resettingCounter);
        return resettingCounter;
    }

    @Override
    public final synchronized CustomCounter getCustomCounter(final String groupName,
            final String statName, final SingleCountFormatter singleCountFormatter) {
        final CustomCounter counter = getCustomCounter(groupName, statName);
        counter.setFormatter(singleCountFormatter);
        return counter;
    }

    /**
     * Calls the two-argument overload below, which validates, looks up or creates the counter,
     * then sets the formatter on the result.
     */
    @Override
    public final synchronized CountdownCounter getCountDownCounter(final String groupName,
            final String statName, final MultipleCountFormatter multipleCountFormatter) {

        final CountdownCounter counter = getCountDownCounter(groupName, statName);
        counter.setFormatter(multipleCountFormatter);
        return counter;
    }

    @Override
    public final synchronized CountdownCounter getCountDownCounter(final String groupName,
            final String statName) {

        validateNames(groupName, statName);
        Loggable loggable = findLoggable(groupName, statName);
        logger.medium().action("Get CountDown Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).token("Already Exists", loggable != null).end();
        if (loggable != null)
            return (CountdownCounter) loggable;

        logger.medium().action("Creating CountDown Counter").token("StatsGroupName", groupName)
                .token("CounterName", statName).end();
        final ILoggableTracker tracker = trackers.get(groupName);
        SimpleCountdownCounter simpleCountdownCounter = new SimpleCountdownCounter(statName);
        tracker.addTrackedLoggable(simpleCountdownCounter);
        return simpleCountdownCounter;

    }

    /**
     * Not synchronized as a whole: the first lookup runs without the lock and is repeated inside
     * synchronized(this) only on a miss, so a found counter is returned without locking.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> ThroughputCounter<T> getThroughPutCounter(final String groupName,
            final String counterName) {
        validateNames(groupName, counterName);
        Loggable loggable = findLoggable(groupName, counterName);

        logger.medium().action("Get ThroughPut Counter").token("StatsGroupName", groupName)
                .token("CounterName", counterName).token("Already Exists", loggable != null).end();

        if (loggable == null) {

            logger.medium().action("Creating ThroughPut Counter").token("StatsGroupName", groupName)
                    .token("CounterName", counterName).end();
            synchronized (this) {
                // Rechecked under the lock because another thread may have added the counter since
                // the first lookup, which keeps one counter per name.
                loggable = findLoggable(groupName, counterName);
                if (loggable == null) {
                    final ILoggableTracker tracker = trackers.get(groupName);
                    final MinMaxAvgThroughputCounter<T> counter = new MinMaxAvgThroughputCounter<T>(
                            counterName);
                    tracker.addTrackedLoggable(counter);
                }
                // Looked up again so the method returns whatever the tracker now holds under the
                // name, whether this thread or another added it.
                loggable = findLoggable(groupName, counterName);
            }
        }

        // The unchecked cast checks only that the loggable is a ThroughputCounter; its type
        // argument is erased, so the caller's T is taken on trust.
        return (ThroughputCounter<T>) loggable;
    }

    @Override
    public <TPC> ThroughputCounter<TPC> getThroughPutCounter(final String groupName,
            final String counterName, final ThroughputFormatter formatter) {
        final ThroughputCounter<TPC> counter = getThroughPutCounter(groupName, counterName);
        counter.setFormatter(formatter);
        return counter;
    }

    /**
     * Uses the TOTAL level, so a new name always yields a SimpleCounter.
     */
    @Override
    public Counter getCounter(final String groupName, final String counterName) {
        return getCounter(groupName, counterName, StatsTraceLevel.TOTAL);
    }

    /**
     * Not synchronized, so fetching the counter and setting the formatter are separate steps.
     */
    @Override
    public IStopWatchCounter getStopWatchGroup(final String groupName, final String statName,
            final IStopWatchFormatter pStopWatchFormatter) {

        IStopWatchCounter stopWatchCounter = getStopWatchGroup(groupName, statName);
        stopWatchCounter.setFormatter(pStopWatchFormatter);

        return stopWatchCounter;

    }

    /**
     * Unlike the other getters this one does not validate the names; lookup and creation run in
     * one synchronized block.
     */
    @Override
    public IStopWatchCounter getStopWatchGroup(final String groupName, final String statName) {

        Loggable loggable = null;

        synchronized (this) {
            loggable = findLoggable(groupName, statName);

            logger.medium().action("Get StopWatch Counter").token("StatsGroupName", groupName)
                    .token("CounterName", statName).token("Already Exists", loggable != null).end();

            if (loggable == null) {
                logger.medium().action("Creating StopWatch Counter").token("StatsGroupName", groupName)
                        .token("CounterName", statName).end();
                final ILoggableTracker tracker = trackers.get(groupName);

                final StopWatchCounter counter = new StopWatchCounter(statName);
                tracker.addTrackedLoggable(counter);
                // The counter is read back through findLoggable rather than returned directly, so
                // the result is what the tracker lists under the name.
                loggable = findLoggable(groupName, statName);
            }
        }

        return (IStopWatchCounter) loggable;
    }

    /**
     * Returns null for an unknown group; unlike findLoggable, it never creates one.
     */
    protected T getTracker(final String statsGroup) {
        return trackers.get(statsGroup);
    }

    /**
     * Find the loggable in the tracker.
     * 
     * @param groupName
     * @param statName
     * @return
     */
    protected Loggable findLoggable(final String groupName, final String statName) {

        // A missing group is created on demand, so asking for a counter in a new group also
        // registers that group through the subclass.
        if (!trackers.containsKey(groupName)) {
            addStatsGroup(groupName);
        }

        Loggable loggable = null;
        final ILoggableTracker tracker = trackers.get(groupName);

        // Scans every loggable without stopping early, so if two share a name the last one
        // iterated wins. For example, with names x, y, x the second x is returned.
        for (final Loggable l : tracker.getLoggables()) {
            if (l.getName().equals(statName))
                loggable = l;
        }

        // Null when the group holds no loggable of that name, which tells the callers to create
        // one.
        return loggable;
    }

    /**
     * Exposed so subclasses can hand the same logger to the trackers they build, as
     * EventBasedStatisticsManager does.
     */
    public ILogger getLogger() {
        return logger;
    }

    protected synchronized void addTracker(final T tracker) {

        logger.medium().action("Adding Tracker").token("TrackerName", tracker.getTrackerName()).end();

        // The key is the tracker's own name, so adding a tracker whose name is already present
        // replaces the old tracker and hides its counters.
        trackers.put(tracker.getTrackerName(), tracker);
    }

    /**
     * Removing an unknown name only logs. After removal, counters handed out earlier are no longer
     * found, so a later request creates fresh ones in a new group.
     */
    protected synchronized void removeTracker(final String groupName) {
        logger.medium().action("Removing Tracker").token("GroupName", groupName).end();
        trackers.remove(groupName);
    }

}
