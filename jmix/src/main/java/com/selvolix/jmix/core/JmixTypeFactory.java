package com.selvolix.jmix.core;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

/**
 * The <code>JmixTypeFactory</code> class implements the
 * {@link IJmixTypeFactory} interface building a wrapper of MKV Type
 * ({@link IJmixType}) valid for the Jmix system.
 */
@Keep
@KeepPublicClassMemberNames
public class JmixTypeFactory implements IJmixTypeFactory {

    private final String source;

    /**
     * Constructor.
     *
     * @param src The publisher source of the generated types
     */
    public JmixTypeFactory(String src) {
        // Null or empty throws IllegalArgumentException. Every type built by this factory uses
        // this source as its name prefix.
        Validate.notEmpty(src, "Source cannot be null or empty");
        this.source = src;
    }

    @Override
    public final IJmixType create(String typeNameSuffix, String[] fieldNames,
            MkvFieldType[] fieldTypes) throws MkvException {
        // Same check for the suffix, so both parts of the built name are non-empty, e.g.
        // "SRC_PRICE".
        Validate.notEmpty(typeNameSuffix, "name suffix cannot be null or empty");
        return new JmixTypeImpl(source, typeNameSuffix, fieldNames, fieldTypes);
    }

}
