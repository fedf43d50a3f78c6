/*
 * Prints a numerator, a denominator and their float quotient, separated by spaces; 7 and 2 give "7
 * 2 3.5".
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class AverageFormatter implements DoubleCountFloatFormatter {

	@Override
	public String format(int num, int denom) {
		// A zero denominator becomes 1, so 5 and 0 print "5 1 5.0".
		if(denom == 0){
			denom = 1;
		}
		float avg = (float) num / denom;

		return num + " " + denom + " " + avg;
	}

}
