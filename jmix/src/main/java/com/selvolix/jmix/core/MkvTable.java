/*
 * Wraps a non-empty table name as a value object; equality accepts any IMkvTable with the same
 * name, and the hash is derived from that name alone.
 */
package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The <code>MkvTable</code> class implements the {@link IMkvTable} interface
 * wrapping an MKV table name represented as a string.
 */
@Keep
@KeepPublicClassMemberNames
public final class MkvTable implements IMkvTable {

    private final String name;

    /**
     * Constructor.
     *
     * @param name The table name
     */
    public MkvTable(String name) {
        // Null and empty names fail here with IllegalArgumentException, so getName never returns
        // either.
        Validate.notEmpty(name, "Name cannot be empty");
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
    public int hashCode() {
        // Seed 1 times multiplier 31 plus the name's hash gives 31 + name.hashCode().
        return new HashCodeBuilder(1, 31).append(name).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof IMkvTable)) {
            return false;
        }

        IMkvTable other = (IMkvTable) obj;
        // EqualsBuilder tolerates a null name from the other implementation, giving false instead
        // of throwing.
        return new EqualsBuilder()
                .append(getName(), other.getName())
                .isEquals();
    }

}
