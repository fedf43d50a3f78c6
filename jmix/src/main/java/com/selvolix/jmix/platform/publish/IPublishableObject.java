package com.selvolix.jmix.platform.publish;

import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.regex.Pattern;

/**
 * Common contract for objects that need to be published, typically in message passing systems.
 * <p>
 * Life-cycle: an IPublishableObject must be published in order to be available.
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableObject {
    /**
     * Pattern of special chars that need to be replaced in the name.
     */
    Pattern DIRTY_CHARS = Pattern.compile("[^\\w_@#:]");

    /**
     * Separator used to form object's names by composing suffixes with their calling sources.
     */
    char SOURCE_NAME_SEPARATOR = '_';

    /**
     * Old-style separator, replaced by {@code SOURCE_NAME_SEPARATOR}.
     */
    char DEPRECATED_SOURCE_NAME_SEPARATOR = '.';

    /**
     * @return the name of the object to be published.
     */
    String getName();

    /**
     * Publishes the object to the message passing system.
     */
    void publish() throws MkvException;

}
