package com.selvolix.jmix.core;

import com.selvolix.mkv.MkvType;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.impl.MkvTypeImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * The <code>JmixTypeImpl</code> class implements the {@link IJmixType}
 * interface extending the Jmix wrapper {@link MkvTypeImpl}.
 *
 * @see IJmixTypeFactory
 */
@Keep
@KeepPublicClassMemberNames
public class JmixTypeImpl extends MkvTypeImpl implements IJmixType {

    private final String publisherSource;
    private final String nameSuffix;

    /**
     * Constructor.
     *
     * @param src           The publisher source of the generated types
     * @param nameSuffix    The name suffix of the type
     * @param names         The array containing the names of the type's fields
     * @param types         The array containing the types of the type's fields
     * @throws MkvException If an error occurs
     */
    public JmixTypeImpl(String src, String nameSuffix, String[] names,
            MkvFieldType[] types) throws MkvException {
        // The MKV type name is source, underscore, suffix: "SRC" and "PRICE" give "SRC_PRICE".
        // Nothing is checked here, and a null part appears as "null" in the name. If MkvType
        // throws, no instance is created.
        super(new MkvType(src + "_" + nameSuffix, names, types));
        this.nameSuffix = nameSuffix;
        this.publisherSource = src;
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
