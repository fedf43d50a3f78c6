/*
 * Adds up the elapsed milliseconds of every stop watch and prints the total as a decimal string.
 * An empty collection gives "0".
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.IStopWatchFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.StopWatch;

@Keep
@KeepPublicClassMemberNames
public class StopWatchCounterFormatter implements IStopWatchFormatter {

	@Override
	public String format(Collection<StopWatch> stopWatches) {
		Long timeElapsed = NumberUtils.LONG_ZERO;
		for (StopWatch stopWatch : stopWatches) {
			// A suspended watch adds its time up to the suspension and a running one its time so
			// far; watches at 120 and 80 ms print "200".
			timeElapsed += stopWatch.getTime();
		}

		return timeElapsed.toString();
	}

}
