/*
 * Contract for a counter fed by open, success, failure and error events, whose output goes through
 * a multiple-count formatter.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ResultCounter {
    void open();

    void success();

    void failure();

    void error();

    void setFormatter(MultipleCountFormatter formatter);
}
