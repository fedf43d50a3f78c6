package com.selvolix.jmix.core;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * An <code>IMkvCurrency</code> identifies a currency.
 * <p>
 * Instances of <code>IMkvCurrency</code> should be compared using their
 * {@link java.lang.Object#equals(Object) equals} method rather than using the
 * identity operator. Implementors should make sure that the equals and the
 * {@link java.lang.Object#hashCode() hashcode} methods have a coherent
 * behaviour with respect to each other.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMkvCurrency {

    /**
     * Gets the currency value.
     *
     * @return The currency value
     */
    String getCurrency();
}
