/*
 * Holds one value that callers set directly instead of accumulating it. Log output formats
 * whichever value was set last and does not reset it.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CustomCounter;
import com.selvolix.jmix.logging.statistics.SingleCountFormatter;
import com.selvolix.jmix.logging.statistics.format.SimpleCountFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class SimpleCustomCounter implements CustomCounter, Loggable {

	private final String name;
	private final AtomicInteger count;
	/**
	 * Default formatter, replaceable through setFormatter.
	 */
	private SingleCountFormatter formatter = new SimpleCountFormatter();

	/**
	 * Instantiation with a specific name
	 * 
	 * @param counterName
	 *            name of the counter
	 */
	public SimpleCustomCounter(String counterName) {
		Validate.notEmpty(counterName);
		name = counterName;
		count = new AtomicInteger(0);
	}

	@Override
	public void setCount(int newCount) {
		// Overwrites the value; when threads race, the last set wins.
		count.set(newCount);

	}

	@Override
	public String getLogOutput() {
		// Read once, so the formatter sees a single value even while other threads call setCount.
		int currentCount = count.get();
		return formatter.format(currentCount);

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setFormatter(SingleCountFormatter customFormatter) {
		formatter = customFormatter;

	}

}
