package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>MkvObjectParams</code> class implements the
 * {@link IMkvObjectParams} interface retaining the publisher's source and the
 * object's final name's suffix.
 */
@Keep
@KeepPublicClassMemberNames
public class MkvObjectParams implements IMkvObjectParams {

    private final String publisherSource;
    private final String nameSuffix;

    /**
     * Constructor.
     *
     * @param pSource The publisher's source
     * @param pNameSuffix The name's suffix
     */
    public MkvObjectParams(String pSource, String pNameSuffix) {
        // Stored as given without validation, so either getter may return null or empty. Callers
        // must check before building a name from them.
        this.publisherSource = pSource;
        this.nameSuffix = pNameSuffix;
    }

    @Override
    public final String getPublisherSource() {
        return publisherSource;
    }

    @Override
    public final String getNameSuffix() {
        return nameSuffix;
    }

}
