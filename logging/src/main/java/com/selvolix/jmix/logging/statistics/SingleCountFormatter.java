/*
 * Formats a single int count into an output string.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface SingleCountFormatter {
    String format(int count);
}
