/*
 * Turns a pair of counts into one log string, as AverageFormatter does with their quotient.
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface DoubleCountFloatFormatter {
	public String format(int count, int anotherCount);
}
