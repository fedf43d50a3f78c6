/*
 * Formats a counter's collected durations into one string; the throughput counter shown passes its
 * own name as identifier.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

@Keep
@KeepPublicClassMemberNames
public interface ThroughputFormatter {
    String format(String identifier, Collection<Long> times);
}
