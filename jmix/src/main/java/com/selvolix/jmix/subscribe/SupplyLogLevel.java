package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Enum defining the SupplyLog verbosity level.
 *
 */
@Keep
@KeepPublicClassMemberNames
public enum SupplyLogLevel {

	/**
	 * Declared from least to most verbose; ordinal() follows this order.
	 */
	NONE,
	
	LOW,
	
	MEDIUM,
	
	HIGH

}
