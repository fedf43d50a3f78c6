/*
 * Running total changed only by count calls and never reset. Each log read wraps the current total
 * in a one-element list for a collection formatter.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CountCollectionFormatter;
import com.selvolix.jmix.logging.statistics.Counter;
import com.selvolix.jmix.logging.statistics.format.SimpleCountCollectionFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class SimpleCounter implements Counter, Loggable {

	private final AtomicInteger count = new AtomicInteger();
	/**
	 * Default formatter, replaceable through setFormatter.
	 */
	private CountCollectionFormatter formatter = new SimpleCountCollectionFormatter();
	private final String name;

	/**
	 * Instantiation with a specific name
	 * 
	 * @param counterName
	 *            name of the counter
	 */
	public SimpleCounter(String counterName) {
		Validate.notEmpty(counterName);
		name = counterName;
	}

	@Override
	public void count() {
		
		count(1);
	}

	@Override
	public String getLogOutput() {
		// Uses get, not getAndSet, so the total keeps growing across log intervals; e.g. 3 counts,
		// a read, then 2 more report 3 and then 5.
		return formatter.format(Arrays.asList(count.get()));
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
	public void count(int amount) {
		// Negative amounts lower the total; there is no overflow check, and AtomicInteger wraps.
		count.addAndGet(amount);
	}
}
