package com.selvolix.jmix.core;

import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IJmixType</code> interface is a wrapper abstraction of the
 * {@link IMkvType MkvType} with some additional information needed for Jmix
 * publication.
 */
@Keep
@KeepPublicClassMemberNames
public interface IJmixType extends IMkvType {

    /**
     * Gets the type publisher's source.
     *
     * @return The type's publisher source
     */
    String getPublisherSource();

    /**
     * Gets the type name's suffix.
     * <p>
     * The full type name is built using the publisher's source and the suffix
     * passed to the instance constructor. To be precise the name is computed
     * using the following pattern:
     * {@code Type full name} = {@link #getPublisherSource() source}_{@link #getNameSuffix() name suffix}.
     *
     * @return The name suffix
     */
    String getNameSuffix();
}
