package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IMkvRecordField</code> interface is a wrapper abstraction of
 * an MKV Record field's name, as described within an MKV Type.
 * <p>
 * Instances of <code>IMkvRecordField</code> should be compared using their
 * {@link java.lang.Object#equals(Object) equals} method rather than using the
 * identity operator. Implementors must make sure that the equals and the
 * {@link java.lang.Object#hashCode() hashcode} methods have a coherent
 * behaviour with respect to each other.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMkvRecordField {

    /**
     * Gets the field name.
     *
     * @return The field name
     */
    String getName();
}
