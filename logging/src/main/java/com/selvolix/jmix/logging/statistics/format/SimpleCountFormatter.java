/*
 * Renders one count as its plain decimal string, so -3 becomes "-3".
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.SingleCountFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public final class SimpleCountFormatter implements SingleCountFormatter {

	@Override
	public String format(int count) {
		return String.valueOf(count);
	}
}
