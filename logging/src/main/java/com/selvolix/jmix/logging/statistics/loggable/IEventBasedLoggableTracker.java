package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Tracker that logs the registered Loggables on demand.
 */
@Keep
@KeepPublicClassMemberNames
public interface IEventBasedLoggableTracker extends ILoggableTracker {
	/**
	 * Logs the output of all tracked Loggables.
	 */
	void log();
}
