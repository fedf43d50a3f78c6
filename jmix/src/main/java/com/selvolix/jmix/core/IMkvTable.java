package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * An <code>IMkvTable</code> is an object that is composed by a set of rows, each
 * one identified by a unique key. Each row is composed by a set of field-value
 * pairs.
 * <p>
 * Instances of <code>IMkvTable</code> should be compared using their
 * {@link java.lang.Object#equals(Object) equals} method rather than using the
 * identity operator. Implementors should make sure that the equals and the
 * {@link java.lang.Object#hashCode() hashcode} methods have a coherent
 * behaviour with respect to each other.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMkvTable {

    /**
     * Gets the table's name
     *
     * @return The table name as string
     */
    String getName();
}
