package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CountCollectionFormatter;
import com.selvolix.jmix.logging.statistics.Counter;
import com.selvolix.jmix.logging.statistics.format.SimpleCountCollectionFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counter that is reset every time data is read, i.e. there is an atomicity on
 * each reading operation
 * 
 */
@Keep
@KeepPublicClassMemberNames
public final class ResettingCounter implements Counter, Loggable {

	private final String name;
	private final AtomicInteger count = new AtomicInteger(0);
	private CountCollectionFormatter formatter = new SimpleCountCollectionFormatter();

	/**
	 * The name is stored as given, so null or empty is accepted.
	 */
	public ResettingCounter(String inName) {
		name = inName;
	}

	@Override
	public void count() {
		count(1);
	}

	/**
	 * 
	 * @return current accumulated count that is reset on each retrieval of
	 *         value (log output or direct request)
	 */
	public int getAndReset() {
		// getAndSet reads and zeroes in one atomic step, so no count made between the read and the
		// reset is lost.
		return count.getAndSet(0);
	}

	@Override
	public void count(int amount) {
		count.addAndGet(amount);
	}

	@Override
	public void setFormatter(CountCollectionFormatter pFormatter) {
		this.formatter = pFormatter;
	}

	public CountCollectionFormatter getFormatter() {
		return this.formatter;
	}

	@Override
	public String getLogOutput() {
		// Log output also resets, so getLogOutput and getAndReset each see only what the other has
		// not already taken.
		return formatter.format(Arrays.asList(count.getAndSet(0)));
	}

	@Override
	public String getName() {
		return name;
	}

}
