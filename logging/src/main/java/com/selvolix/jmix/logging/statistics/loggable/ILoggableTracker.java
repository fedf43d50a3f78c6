/*
 * Registers Loggables under a tracker name; LoggableTracker writes them on a schedule and
 * EventBasedLoggableTracker writes them on demand.
 */
package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

@Keep
@KeepPublicClassMemberNames
public interface ILoggableTracker {
	void addTrackedLoggable(Loggable loggable);
	Collection<Loggable> getLoggables();

	/**
	 * Returns the name of this ILoggableTracker.
	 */
	String getTrackerName();
}
