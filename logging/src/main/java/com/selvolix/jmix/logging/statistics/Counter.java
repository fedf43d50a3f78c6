package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Counts events under a name within a stats group. count() adds 1 and count(int) adds the given
 * value, so count(3) equals three calls to count().
 */
@Keep
@KeepPublicClassMemberNames
public interface Counter {

    /**
     * Increment the Request counter by 1.
     */
    void count ();

    /**
     * Increment the Request counter by given value.
     * 
     * @param value
     *            - the amount to add to the count.
     */
    void count (int value);

    /**
     * Sets the formatter to be used by the counter
     * 
     * @param sessionCountFormatter
     */
    void setFormatter (CountCollectionFormatter sessionCountFormatter);

}
