package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * An Interface for the Statistics Manager to create statistics and to log
 * them.
 *
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface IStatisticsManager {

    /**
     * Create a simple counter that holds the count of an event in a count
     * collection. Every time there's a new entry in a period between the
     * flush interval, it adds a new, string which represents the entered
     * key and a number indicating how many times that key was entered.
     * It keeps this until the the log method is called. One the count item
     * gets logged it resets the collection.
     *
     * @param groupName
     * @param simpleCounterName
     * @return
     */
    Counter getCounter (String groupName, String simpleCounterName);

    /**
     * Same group and name arguments as getCounter. The returned value is a plain Counter.
     */
    Counter getResettingCounter (String statsGroup, String name);

    /**
     * Same as getCounter(groupName, simpleCounterName), but with the trace level given explicitly
     * instead of left to the implementation.
     */
    Counter getCounter (String groupName, String simpleCounterName,
                        StatsTraceLevel statsTraceLevel);

    /**
     * A simple counter that formats the output after the current period.
     *
     * @param groupName
     * @param simpleCounterName
     * @param statsTraceLevel
     * @param sessionCountFormatter
     * @return
     */
    Counter getCounter (String groupName, String simpleCounterName,
                        StatsTraceLevel statsTraceLevel, CountCollectionFormatter sessionCountFormatter);


    /**
     * Get a specified counter that holds all the data items (requests) that are active
     * during an even period.
     * <p>
     * Get the formatted value for all the elements that get added during an even period.
     * If you get a counter that was previously gotten in the same even period then the
     * same instance of the formatter item is returned. So there is only one formatter
     * item per name. So if you get the counter with a different formatter, then the
     * previous formatter with the same name is thrown out.
     *
     * <p>
     * Basically this counter offers a view into how many items of a certain type from
     * a group are received each even period.
     * </p>
     *
     * @param groupName
     * @param simpleCounterName
     * @return
     */
    OpenItemsCounter getOpenItemsCounter (String groupName, String simpleCounterName);

    /**
     * A Method to get the open items counter and also set the formatter
     *
     * @param groupName
     * @param simpleCounterName
     * @param singleCountFormatter
     * @return
     */
    OpenItemsCounter getOpenItemsCounter (String groupName, String simpleCounterName,
                                          SingleCountFormatter singleCountFormatter);


    /**
     * Get the result counter with the given name.
     *
     * <p>
     * Results are calculated differently, it keeps track of the min max and total count
     * throughout an even period. And resets when the even period changes.
     * </p>
     *
     * @param statsGroup
     * @param name
     * @return
     */
    ResultCounter getResultCounter (String statsGroup, String name);

    /**
     * Gets resultcounter, also adds formatter counter
     *
     * @param statsGroup
     * @param counterName
     * @param multipleCountFormatter
     * @return
     */
    ResultCounter getResultCounter (String statsGroup, String counterName,
                                    MultipleCountFormatter multipleCountFormatter);

    /**
     * Gets a custom counter that holds only the one item given by the user.
     * Each time a count is set. The count above is reset and is updated with
     * the new count.
     *
     * @param groupName
     * @param customCounterName
     * @return
     */
    CustomCounter getCustomCounter (String groupName, String customCounterName);

    /**   
     * @param groupName
     * @param customCounterName
     * @return CustomAverageCounter
     */
    CustomAverageCounter getCustomAverageCounter (String groupName, String customCounterName);

    /**
     * Gets a custom counter that holds only the one item given by the user.
     * Each time a count is set. The count above is reset and is updated with
     * the new count.
     * <p>
     * It also
     * sets the formatter that an item is going to be logged with.
     *
     * @param groupName
     * @param customCounterName
     * @param singleCountFormatter
     * @return
     */
    CustomCounter getCustomCounter (String groupName, String customCounterName,
                                    SingleCountFormatter singleCountFormatter);

    /**
     * Creates a Counter that starts with an initial value. Decrements the
     * value for each decrement item. When the count reaches 0 the formatter
     * is called with the list of the items that were initially done.
     *
     * @param groupName
     * @param countdownCounterName
     * @return
     */
    CountdownCounter getCountDownCounter (String groupName, String countdownCounterName);

    /**
     * Get a CountDownCounter with it's group name and it's name.
     * It also sets the formatter.
     *
     * @param groupName
     * @param countdownCounterName
     * @param multipleCountFormatter
     * @return
     */
    CountdownCounter getCountDownCounter (String groupName, String countdownCounterName,
            MultipleCountFormatter multipleCountFormatter);
    
    <T> ThroughputCounter <T> getThroughPutCounter (String groupName, String name);

    <T> ThroughputCounter <T> getThroughPutCounter (String groupName, String name,
            ThroughputFormatter formatter);

    /**
     * Add a collection of  stats to each group.
     * <p> 
     * Trackers can only be deleted manually by calls to {@link #removeStatsGroup(String)}. 
     * Trackers are not externally accessible.  
     * 
     * @param groupName
     */
    void addStatsGroup (String groupName);
    
    /**
     * Removes a statstracker from the statsManager. 
     * 
     * @param groupName
     */
    void removeStatsGroup (String groupName);
    
    /**
     * Gets the stop-watch counter with this name in the group and sets the formatter used for its
     * log output.
     */
    IStopWatchCounter getStopWatchGroup (String groupName, String counterName, IStopWatchFormatter watchFormatter);
    
    /**
     * Same lookup as the three-argument form, but no formatter is passed.
     */
    IStopWatchCounter getStopWatchGroup (String groupName, String counterName);

}
