/*
 * Wraps a non-empty currency string in a final value object whose equality and hash depend only on
 * that string, so two instances built from the same text are interchangeable as map keys.
 */
package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The <code>MkvCurrency</code> class implements the
 * {@link IMkvCurrency IMkvCurrency} interface wrapping a currency value
 * represented as a string.
 */
@Keep
@KeepPublicClassMemberNames
public final class MkvCurrency implements IMkvCurrency {

    private final String currency;

    /**
     * Constructor.
     *
     * @param currency The currency string
     */
    public MkvCurrency(String currency) {
        // Commons-lang rejects both null and the empty string with an IllegalArgumentException; a
        // blank string such as a single space still passes.
        Validate.notEmpty(currency, "Currency cannot be empty");
        this.currency = currency;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return currency;
    }

    @Override
    public int hashCode() {
        // With seed 1 and multiplier 31 the result is 31 plus the string's hash, which keeps it
        // consistent with equals, since both use only this field.
        return new HashCodeBuilder(1, 31).append(currency).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj.getClass() != getClass()) {
            return false;
        }

        MkvCurrency other = (MkvCurrency) obj;
        return new EqualsBuilder()
                .append(currency, other.currency)
                .isEquals();
    }
}
