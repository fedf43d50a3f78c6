package com.selvolix.jmix.core;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>IJmixTypeFactory</code> interface is a factory for
 * creating type abstractions that can be published either via a Jmix object or
 * anywhere within the Jmix based system.
 *
 * @see IJmixType
 */
@Keep
@KeepPublicClassMemberNames
public interface IJmixTypeFactory {

    /**
     * Creates a Jmix compatible Mkv type.
     * <p>
     * The method is in charge to format the type name according to the schema
     * valid for the system in which the publisher is running and, for example,
     * add the right type's suffixes.
     *
     * @param nameSuffix    The type name suffix
     * @param names     The array containing the field names
     * @param types     The array containing the field types
     *
     * @return The type abstraction wrapper
     *
     * @throws MkvException a wrapper of the wrapped native code exception
     */
    IJmixType create(String nameSuffix, String[] names, MkvFieldType[] types) throws MkvException;
}
