/*
 * Keeps a running total for each calling thread, keyed by thread id. At each log read it swaps in
 * an empty map and formats the old map's values. Each output therefore lists one total per thread
 * that counted since the previous read, and the totals then start again from nothing.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CountCollectionFormatter;
import com.selvolix.jmix.logging.statistics.Counter;
import com.selvolix.jmix.logging.statistics.format.ByThreadCounterFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class ByThreadCounter implements Counter, Loggable {

	/**
	 * Not final because takeCounts replaces it; every read and write of the map happens under the
	 * instance lock.
	 */
	private Map<Long, Integer> threadCounts = new HashMap<Long, Integer>();
	private CountCollectionFormatter formatter = new ByThreadCounterFormatter();
	private final String name;

	public ByThreadCounter(String counterName) {
		Validate.notEmpty(counterName);
		name = counterName;
	}

	@Override
	public synchronized void count() {
		count(1);
	}


	/**
	 * Counts made after the swap go into the new map, so the returned values come from a map that
	 * no count call writes to any more.
	 */
	private synchronized Collection<Integer> takeCounts() {
		Map<Long, Integer> oldMap = threadCounts;
		threadCounts = new HashMap<Long, Integer>();
		return oldMap.values();

	}

	@Override
	public String getLogOutput() {
		return formatter.format(takeCounts());
	}

	@Override
	public void setFormatter(CountCollectionFormatter countFormatter) {
		this.formatter = countFormatter;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public synchronized void count(int amount) {

		// The thread id is boxed to a Long key, so each thread gets its own entry.
		final Long currentThreadId = Thread.currentThread().getId();

		// A thread's first count in an interval starts from 0; e.g. count(5) then count(2) on one
		// thread leaves 7 under that thread's id.
		if (!threadCounts.containsKey(currentThreadId)) {
			threadCounts.put(currentThreadId, 0);
		}

		final Integer current = threadCounts.get(currentThreadId);

		threadCounts.put(currentThreadId, current + amount);

	}
}
