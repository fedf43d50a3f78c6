/*
 * Measures how long each id stays between open and close, using wall-clock milliseconds. Start
 * times sit in one concurrent map and finished durations in another. Each log read formats a
 * snapshot of the finished durations and then removes only those entries.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.ThroughputCounter;
import com.selvolix.jmix.logging.statistics.ThroughputFormatter;
import com.selvolix.jmix.logging.statistics.format.MinMaxAvgThroughputFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class MinMaxAvgThroughputCounter<T> implements ThroughputCounter<T>, Loggable {
    private final String name;

    /**
     * Maps id to start millis; an entry exists from open(id) until close(id).
     */
    private final Map<T, Long> openTimes = new ConcurrentHashMap<T, Long>();
    /**
     * Maps id to elapsed millis; closing the same id again before a log read overwrites its
     * earlier duration.
     */
    private final Map<T, Long> durations = new ConcurrentHashMap<T, Long>();
    private ThroughputFormatter formatter;


    public MinMaxAvgThroughputCounter(final String pCounterName) {
        Validate.notEmpty(pCounterName);
        this.name = pCounterName;
        this.formatter = new MinMaxAvgThroughputFormatter();
    }

    @Override
    public String getLogOutput() {
        // A copy gives the formatter a stable set while other threads keep adding durations.
        final Map<T, Long> processed = new HashMap<T, Long>(durations);
        final Collection<Long> processedTimes = processed.values();
        final String outPut = formatter.format(name, processedTimes);
        // The method reference resolves to remove(key, value), which deletes an entry only if it
        // still holds the snapshotted value, so durations recorded or overwritten during
        // formatting survive until the next read.
        processed.forEach(this.durations::remove);
        return outPut;
    }

    @Override
    public void setFormatter(ThroughputFormatter countFormatter) {
        this.formatter = countFormatter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close(T id) {
        final long endTime = System.currentTimeMillis();
        // open(id) must come first: for an unknown id remove returns null, and unboxing it throws
        // NullPointerException.
        final long startTime = openTimes.remove(id);
        // E.g. open at 1000 ms and close at 1250 ms stores 250 for that id.
        durations.put(id, endTime - startTime);
    }

    @Override
    public void open(T id) {
        openTimes.put(id, System.currentTimeMillis());
    }


    /**
     * These return the live maps themselves, not copies.
     */
    Map<T, Long> openTimes() {
        return openTimes;
    }
    Map<T, Long> durations() {
        return durations;
    }

    ThroughputFormatter formatter() {
        return formatter;
    }
}
