package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Custom Counter that only holds one value. Each call to setCount() resets the
 * value of the counter and sets a new one.
 * 
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface CustomCounter {

    /**
     * Replaces the held value rather than adding to it, so setCount(5) then setCount(2) leaves 2.
     */
    void setCount (final int count);

    /**
     * Set the formatter that the counter uses to format the log entry
     * 
     * @param singleCountFormatter
     */
    void setFormatter (SingleCountFormatter singleCountFormatter);

}
