/*
 * Tracks how many items are open right now: open() adds one, and close() removes one without going
 * below zero. Log output reports the current number without resetting it, so the value carries
 * across intervals.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.OpenItemsCounter;
import com.selvolix.jmix.logging.statistics.SingleCountFormatter;
import com.selvolix.jmix.logging.statistics.format.OpenItemsCounterFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class OpenRequestsCounter implements OpenItemsCounter, Loggable {

	private final String name;
	private final AtomicInteger openCount = new AtomicInteger(0);
	/**
	 * Default formatter, replaceable through setFormatter.
	 */
	private SingleCountFormatter formatter = new OpenItemsCounterFormatter();

	public OpenRequestsCounter(String counterName) {
		Validate.notEmpty(counterName);
		name = counterName;
	}

	@Override
	public void close() {
		
       // getAndUpdate returns the value before the update; e.g. after two opens, three closes go 2
       // to 1, 1 to 0, then the third sees 0, leaves it at 0 and throws.
       if (openCount.getAndUpdate(count -> count == 0 ? 0 : count - 1) == 0) {

            throw new RuntimeException("There are no open requests available to close.");
        }
		
	}

	@Override
	public void open() {
		openCount.incrementAndGet();

	}

	@Override
	public String getLogOutput() {
		// Read only, not reset, so open items stay counted in every later output until closed.
		int openRequestsCount = openCount.get();
		return formatter.format(openRequestsCount);
	}

	@Override
	public void setFormatter(SingleCountFormatter countFormatter) {
		formatter = countFormatter;
	}

	@Override
	public String getName() {
		return name;
	}

}
