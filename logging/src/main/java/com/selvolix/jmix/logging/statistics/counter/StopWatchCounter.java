/*
 * Accumulates elapsed time per thread, keyed by thread name, with one stop watch per name. start()
 * creates and starts a watch the first time a name is seen and resumes it afterwards, while stop()
 * suspends the calling thread's watch, so each thread must alternate start then stop. getLogOutput
 * passes every watch to the formatter, which by default sums their times; watches are never reset
 * or removed.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.IStopWatchCounter;
import com.selvolix.jmix.logging.statistics.IStopWatchFormatter;
import com.selvolix.jmix.logging.statistics.format.StopWatchCounterFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.time.StopWatch;

@Keep
@KeepPublicClassMemberNames
public final class StopWatchCounter implements IStopWatchCounter, Loggable {

	private ConcurrentMap<String, StopWatch> watches;

	public StopWatchCounter(String counterName) {
		this.name = counterName;
		this.watches = new ConcurrentHashMap<String, StopWatch>();
	}

	@Override
	public void start() {
		String name = Thread.currentThread().getName();
		// Threads that share a name share one watch; commons-lang resume() expects the watch to be
		// suspended by an earlier stop() and throws IllegalStateException otherwise.
		if (!watches.containsKey(name)) {
			this.watches.put(name, new StopWatch());
			watches.get(name).start();
		} else {
			this.watches.get(name).resume();
		}

	}

	@Override
	public void stop() {

		// Requires an earlier start() on a thread with this name, since otherwise the lookup
		// returns null.
		this.watches.get(Thread.currentThread().getName()).suspend();

	}

	private IStopWatchFormatter formatter = new StopWatchCounterFormatter();
	private final String name;

	@Override
	public String getLogOutput() {
		// Watches still running are passed along with the rest.
		return this.formatter.format(this.watches.values());
	}

	@Override
	public void setFormatter(IStopWatchFormatter countFormatter) {
		this.formatter = countFormatter;
	}

	@Override
	public String getName() {
		return this.name;
	}
}
