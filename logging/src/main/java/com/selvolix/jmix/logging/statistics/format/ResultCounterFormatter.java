/*
 * Joins any number of integer counts with single spaces and no trailing space; SimpleResultCounter
 * passes open, passed, failed and error in that order.
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.MultipleCountFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public final class ResultCounterFormatter implements MultipleCountFormatter {

	@Override
	public String format(int... resultCount) {
		StringBuilder sb = new StringBuilder();

		int numResults = resultCount.length;
		// With no arguments lastIndex is -1, the loop never runs and the result is an empty
		// string.
		int lastIndex = numResults - 1;

		for (int i = 0; i < numResults; i++) {
			sb.append(resultCount[i]);

			if(i != lastIndex){
				sb.append(" ");
			}
		}
		return sb.toString();
	}

}
