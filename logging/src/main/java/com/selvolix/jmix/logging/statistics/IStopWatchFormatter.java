/*
 * Turns a collection of Apache Commons Lang StopWatch objects into one output string; each
 * implementation decides how the timings are summarised.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

import org.apache.commons.lang.time.StopWatch;

@Keep
@KeepPublicClassMemberNames
public interface IStopWatchFormatter {
    String format(Collection<StopWatch> stopWatchCounts);
}
