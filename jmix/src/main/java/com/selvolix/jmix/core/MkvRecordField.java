/*
 * Wraps a non-empty field name as a value that compares equal, by name, to any IMkvRecordField
 * implementation, with a hash taken straight from the name.
 */
package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

/**
 * A <code>MkvRecordField</code> is an object that identifies a field contained
 * within a record.
 */
@Keep
@KeepPublicClassMemberNames
public final class MkvRecordField implements IMkvRecordField {

    private final String name;

    /**
     * Constructor.
     *
     * @param name The record field name
     */
    public MkvRecordField(String name) {
        // Rejects null and empty names, so equals and hashCode below can dereference the name
        // without a null check.
        Validate.notEmpty(name);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof IMkvRecordField)) {
            return false;
        } else {
            IMkvRecordField other = (IMkvRecordField) object;
            // An implementation whose getName returns null simply compares unequal here rather
            // than throwing.
            return name.equals(other.getName());
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
