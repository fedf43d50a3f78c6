/*
 * Keeps a set of Loggables and writes them as one log record only when log() is called. Each
 * record starts low level and is keyed by the tracker name, gets one token per Loggable with its
 * name and output, and is then ended. The copy-on-write set lets Loggables register while log()
 * iterates, and adding the same instance twice keeps one entry.
 */
package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * EventBasedLoggableTracker logs the registered Loggables each time log() is called.
 */
@Keep
@KeepPublicClassMemberNames
public final class EventBasedLoggableTracker implements IEventBasedLoggableTracker {
	private final Set<Loggable> loggables = new CopyOnWriteArraySet<Loggable>();

	private final ILogger logger;

	private final String trackerName;

	public EventBasedLoggableTracker(ILogger pLogger, String grpName) {
		this.trackerName = grpName;
		this.logger = pLogger;
	}

	@Override
	public void addTrackedLoggable(Loggable loggable) {
		this.loggables.add(loggable);
	}

	@Override
	public Collection<Loggable> getLoggables() {
		// Returns the live set, so a caller's changes alter what log() writes.
		return this.loggables;
	}

	public synchronized void clear() {
		if (this.loggables.isEmpty()) {
			return;
		}

	}

	@Override
	public void log() {
		this.logger.low().key(this.trackerName);

		for (Loggable loggable : this.loggables) {
			// getLogOutput may reset state, as SimpleResultCounter does with its tallies, so each
			// log() call uses up those values.
			this.logger.token(loggable.getName(), loggable.getLogOutput());
		}

		this.logger.end();
	}

	@Override
	public String getTrackerName() {
		return this.trackerName;
	}
}
