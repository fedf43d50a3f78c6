package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Counter to calculate the average.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface CustomAverageCounter {

    /**
     * Takes both the value and the total the average is drawn from in a single call.
     */
    void count (int value, int total);
}
