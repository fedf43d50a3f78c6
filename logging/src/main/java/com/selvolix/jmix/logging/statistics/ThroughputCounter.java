package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Each request is tracked by an id of type T, so open and close for the same request should pass
 * equal ids.
 */
@Keep
@KeepPublicClassMemberNames
public interface ThroughputCounter<T> {
    /**
     * @param id identifies a request that is being opened.
     *           The open time is taken by System.millis.
     */
    void open(T id);

    /**
     * @param id identifies a request that is being closed.
     *           The close time is taken by System.millis.
     */
    void close(T id);

    /**
     * Sets custom format to print out results
     *
     * @param formatter a formatter to print the results.
     */
    void setFormatter(ThroughputFormatter formatter);

}
