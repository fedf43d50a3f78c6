package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * A Formatter used by a statistical counter to display result in specific manner.
 *
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface CountCollectionFormatter {

    /**
     * Receives the counts a counter has gathered and returns the text used to show them in the
     * log.
     */
    String format (Collection<Integer> countCollection);

}
