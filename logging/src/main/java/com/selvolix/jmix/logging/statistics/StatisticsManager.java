package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Implementations must hand back the same counter when a group and stat name are asked for again.
 * The tests open a result counter through one call and succeed it through a second call, which
 * only works if both calls return one instance.
 */
@Keep
@KeepPublicClassMemberNames
public interface StatisticsManager {

	Counter getCounter(String groupName, String statName);

	Counter getCounter(String groupName, String statName, StatsTraceLevel traceLevel);

	Counter getCounter(String groupName, String statName, StatsTraceLevel traceLevel, CountCollectionFormatter formatter);

	/**
	 * This counter keeps track of '''open''' items. This means that the counter can be
	 * incremented using the open() method and can be decreased using the close() method.
	 * It will not reset any information after writing it to the log.
	 */ 
	OpenItemsCounter getOpenItemsCounter(String groupName, String statName);

	OpenItemsCounter getOpenItemsCounter(String groupName, String statName, SingleCountFormatter formatter);

	/**
	 * A second call with the same names must give the existing counter. A fresh counter would have
	 * nothing open, and its success() would throw.
	 */
	ResultCounter getResultCounter(String groupName, String statName);

	ResultCounter getResultCounter(String groupName, String statName, MultipleCountFormatter formatter);

	CustomCounter getCustomCounter(String groupName, String statName);

	CustomCounter getCustomCounter(String groupName, String statName, SingleCountFormatter formatter);

	/**
	 * This counter keeps track of the status (i.e.: the number of items that is in state) of
	 * a certain number of items. It will be incremented by the ''incrementBy''
	 * method and decreased by the ''decrement'' method.
	 * @see ResultCounter
	 * @see OpenItemsCounter
	 */ 
	CountdownCounter getCountDownCounter(String groupName, String statName, MultipleCountFormatter formatter);

	CountdownCounter getCountDownCounter(String groupName, String statName);

	<T> ThroughputCounter<T> getThroughPutCounter(String groupName, String statName);

	<T> ThroughputCounter<T> getThroughPutCounter(String groupName, String statName, ThroughputFormatter formatter);

	/**
	 * Each line of the group carries the interval as StatsInterval, e.g. StatsInterval {1}.
	 */
	void addStatsGroup(String groupName, long interval);

	/**
	 * After removal the group writes no more lines, though a line already being written may still
	 * finish.
	 */
	void removeStatsGroup(String groupName);

	/**
	 * Create and store a new custom average counter with specified name.
	 */
	CustomAverageCounter getCustomAverageCounter(String groupName, String statName);

	/**
	 * This counter keeps track of items that you have counted using methods 'count()' and 'count(int)'
	 * and reset the internal counter whenever you read them by 'getAndReset()'
	 * 
	 * @see Counter 
	 */
	Counter getResettingCounter(String groupName, String statName);

    /**
     * If the group has not been added, it is created with the interval given here.
     */
    IStopWatchCounter getStopWatchGroup(String groupName, String statName, long interval);

    IStopWatchCounter getStopWatchGroup(String groupName, String statName, long interval, IStopWatchFormatter stopWatchFormatter);

}
