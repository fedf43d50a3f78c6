/*
 * Counts requests that are open and how each closed one ended (passed, failed or error), using
 * atomic integers so several threads can update them. open() raises the open count, and success(),
 * failure() and error() each move one open request into its outcome tally. getLogOutput() reads
 * the open count as it stands but takes and resets the three outcome tallies, so each log line
 * reports outcomes since the previous call. It then hands the four numbers to the formatter.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.MultipleCountFormatter;
import com.selvolix.jmix.logging.statistics.ResultCounter;
import com.selvolix.jmix.logging.statistics.format.ResultCounterFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

/**
 * Default implementation of ResultCounter. Log output of counters
 * is controlled by an implementation of MultipleCountFormatter.
 */
@Keep
@KeepPublicClassMemberNames
public final class SimpleResultCounter implements ResultCounter, Loggable {
	private final String name;
	private final AtomicInteger openCount = new AtomicInteger(0);
	private final AtomicInteger passedCount = new AtomicInteger(0);
	private final AtomicInteger failedCount = new AtomicInteger(0);
	private final AtomicInteger errorCount = new AtomicInteger(0);
	/**
	 * Defaults to space-separated output; for example 2 open, 5 passed, 1 failed and 0 errors
	 * print "2 5 1 0".
	 */
	private MultipleCountFormatter formatter = new ResultCounterFormatter();

	public SimpleResultCounter(String counterName) {
		// Validate.notEmpty throws IllegalArgumentException for a null or empty name.
		Validate.notEmpty(counterName);
		this.name = counterName;
	}

	@Override
	public void open() {
		this.openCount.incrementAndGet();
	}

	@Override
	public void success() {
		// A call with no open request throws instead of moving the open count below zero.
		if (this.openCount.get() == 0) {
			throw new RuntimeException("There are no open requests available which can succeed.");
		}

		this.passedCount.incrementAndGet();
		this.openCount.decrementAndGet();
	}

	@Override
	public void failure() {
		if (this.openCount.get() == 0) {
			throw new RuntimeException("There are no open requests available to fail.");
		}

		this.failedCount.incrementAndGet();
		this.openCount.decrementAndGet();
	}

	@Override
	public void error() {
		if (this.openCount.get() == 0) {
			throw new RuntimeException("There are no open requests available to error out.");
		}

		this.errorCount.incrementAndGet();
		this.openCount.decrementAndGet();
	}

	@Override
	public String getLogOutput() {
		int open = this.openCount.get();
		// getAndSet(0) reads and clears each tally in one atomic step, so an increment from
		// another thread lands in this output or the next. The open count is a current level, not
		// a tally, so it is not reset.
		int passed = this.passedCount.getAndSet(0);
		int failed = this.failedCount.getAndSet(0);
		int error = this.errorCount.getAndSet(0);

		return this.formatter.format(open, passed, failed, error);
	}

	@Override
	public void setFormatter(MultipleCountFormatter customFormatter) {
		// Takes effect at the next getLogOutput call.
		this.formatter = customFormatter;
	}

	@Override
	public String getName() {
		return this.name;
	}
}
