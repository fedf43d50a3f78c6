package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A Counter that decrements the count. When the count is 0 then 
 * call the callback.
 *
 * 
 */
@Keep
@KeepPublicClassMemberNames
public interface CountdownCounter {

    /**
     * A new count is started. Increment for every item in the count by the value.
     * 
     * @param value
     */
    void incrementBy (int value);
    
    /**
     * Decrement an item from the count. 
     * 
     * When the count reaches 0. The formatter is called with the id. 
     * And all items in the count are reset.
     */
    void decrement (); 

    /**
     * Add the multiple count formatter.
     * 
     * @param multipleCountFormatter
     */
    void setFormatter (MultipleCountFormatter multipleCountFormatter);

}
