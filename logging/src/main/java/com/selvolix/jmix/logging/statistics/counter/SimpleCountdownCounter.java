/*
 * Tracks items added in batches and finished one at a time. openCount holds the current backlog.
 * processedCount holds the backlog plus the items finished since the last log read. Each log read
 * reports the open items and how many finished since the previous read, then drops the finished
 * part.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CountdownCounter;
import com.selvolix.jmix.logging.statistics.MultipleCountFormatter;
import com.selvolix.jmix.logging.statistics.format.ResultCounterFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class SimpleCountdownCounter implements CountdownCounter, Loggable {

	private final String name;
	private final AtomicInteger openCount = new AtomicInteger(0);
	/**
	 * Kept equal to openCount plus the items decremented since the last log read.
	 */
	private final AtomicInteger processedCount = new AtomicInteger();
	private MultipleCountFormatter formatter = new ResultCounterFormatter();

	/**
	 * Instantiation with a specific name
	 *
	 * @param counterName
	 *            name of the counter
	 */
	public SimpleCountdownCounter(String counterName) {
		Validate.notEmpty(counterName);
		name = counterName;
	}

	@Override
	public void decrement() {

		// Same guard as a close: at zero the value stays 0 and the call throws.
		if (openCount.getAndUpdate(count -> count == 0 ? 0 : count - 1) == 0) {

			throw new RuntimeException("There are no open requests available to close.");
		}

	}

	@Override
	public void incrementBy(int increment) {

		// Both are raised, so a new item counts as open until decremented and only then as
		// processed.
		openCount.addAndGet(increment);
		processedCount.addAndGet(increment);

	}

	@Override
	public String getLogOutput() {
		int openRequestsCount = openCount.get();
		// E.g. incrementBy(5) then three decrements gives open 2 and processed 5, so this yields
		// 3; the formatter gets (2, 3) and processedCount drops to 2, so an idle next read gives
		// (2, 0).
		int processedRequestsCount = processedCount.get() - openRequestsCount;
		processedCount.addAndGet(-processedRequestsCount);
		return formatter.format(openRequestsCount, processedRequestsCount);
	}

	@Override
	public void setFormatter(MultipleCountFormatter countFormatter) {
		formatter = countFormatter;

	}

	@Override
	public String getName() {
		return name;
	}

}
