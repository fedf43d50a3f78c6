/*
 * Keeps a set of Loggables and writes them as one log record at a fixed rate. Scheduling starts
 * lazily on the first addTrackedLoggable and happens at most once, guarded by double-checked
 * locking on the volatile future. clear() cancels the schedule and sets a flag so later additions
 * do not reschedule. Each run writes the period and the previous run's time, then one token per
 * Loggable.
 */
package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.statistics.DaemonThreadFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * LoggableTracker logs the registered Loggables periodically.
 */
@Keep
@KeepPublicClassMemberNames
public final class LoggableTracker implements ILoggableTracker {
	private final Set<Loggable> loggables = new CopyOnWriteArraySet<Loggable>();

	/**
	 * Static, so all trackers share one daemon thread, and a slow Loggable delays every other
	 * tracker's runs.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new DaemonThreadFactory());

	private final ILogger logger;

	private final String trackerName;

	private final long period;

	/**
	 * A System.nanoTime reading, meaningful only relative to other readings; it is updated after
	 * each run, so the StatsLastTime token shows the end of the previous run.
	 */
	private long lastTime = System.nanoTime();

	private final long initDelay;

	private final TimeUnit timeUnit;

	private volatile ScheduledFuture<?> future;

	private boolean cancelled;

	public LoggableTracker(ILogger pLogger, String grpName, long initialDelay, long loggingPeriod) {
		// Uses seconds: delay 10 and period 60 log 10 s after the first add, then every 60 s.
		this(pLogger, grpName, initialDelay, loggingPeriod, TimeUnit.SECONDS);
	}

	public LoggableTracker(ILogger pLogger, String grpName, long initDelay, long loggingPeriod, TimeUnit timeUnit) {
		this.trackerName = grpName;
		this.period = loggingPeriod;
		this.initDelay = initDelay;
		this.timeUnit = timeUnit;
		this.logger = pLogger;
	}

	private void scheduleIfNeeded() {
		// The unlocked check spares each add a lock once scheduling is done. The locked recheck
		// stops two threads from both scheduling, and the cancelled flag blocks a restart after
		// clear().
		if (this.future == null) {
			synchronized (this) {
				if (!this.cancelled && this.future == null) {
					this.future = scheduler.scheduleAtFixedRate(new LoggingTask(), this.initDelay, this.period, this.timeUnit);
				}
			}
		}
	}

	@Override
	public void addTrackedLoggable(Loggable loggable) {
		this.loggables.add(loggable);
		this.scheduleIfNeeded();
	}

	private class LoggingTask implements Runnable {
		@Override
		public void run() {
			// With nothing registered a run writes no record and leaves lastTime unchanged.
			if (loggables.isEmpty()) {
				return;
			}

			logger.low().key(trackerName).token("StatsInterval", period).token("StatsLastTime", lastTime);

			// A RuntimeException from a Loggable is written into the record and skips the rest for
			// this run, but the record still ends. An exception left uncaught would stop the
			// executor from running later runs.
			try {
				for (Loggable loggable : loggables) {
					logger.token(loggable.getName(), loggable.getLogOutput());
				}
			} catch (RuntimeException e) {
				logger.throwable(e);
			}

			lastTime = System.nanoTime();

			logger.end();
		}
	}

	@Override
	public Collection<Loggable> getLoggables() {
		return this.loggables;
	}

	public synchronized void clear() {
		this.cancelled = true;
		if (this.future != null) {
			// cancel(false) lets a run already in progress finish; registered Loggables stay in
			// the set.
			this.future.cancel(false);
		}
	}

	@Override
	public String getTrackerName() {
		return this.trackerName;
	}
}
