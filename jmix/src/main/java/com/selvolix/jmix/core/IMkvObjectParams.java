package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IMkvObjectParams</code> interface is used to hold together some
 * Jmix specific properties used while building a Jmix object (such as its
 * publisher source and name's suffix).
 */
@Keep
@KeepPublicClassMemberNames
public interface IMkvObjectParams {

    /**
     * Gets the object publisher's source.
     *
     * @return The publisher source
     */
    String getPublisherSource();

    /**
     * Gets the object final name's suffix.
     *
     * @return The name's suffix
     */
    String getNameSuffix();
}
