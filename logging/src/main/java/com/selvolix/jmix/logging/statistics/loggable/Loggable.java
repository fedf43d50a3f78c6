package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Simple interface which structures all runtime components which want to
 * log statistics to the logger framework should implement.
 */
@Keep
@KeepPublicClassMemberNames
public interface Loggable {
	/**
	 * Gets a one-line message which is
	 * created based on the information in this instance
	 */
	String getLogOutput();

	/**
	 * Returns the name of the LoggableObject
	 * i.e. SignalCounter
	 */
	String getName();
}
