package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Defines the traces priorities required. The levels have been normalized to LOG4JLevel
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public enum TracePriority {

	/**
	 * Is Log Level HIGH in LogLevel metrics.
	 */
	FATAL,
	/**
	 * Is Log Level MEDIUM in LogLevel metrics.
	 */
	ERROR,
	/**
	 * Is Log Level LOW in LogLevel metrics.
	 */
	WARN ,
	/**
	 * Is Log Level LOW in LogLevel metrics.
	 */
	INFO
	
}
