package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvRecordField;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Utilities methods for the {@link IMkvRecordFieldCollection} class.
 */
@Keep
@KeepPublicClassMemberNames
public final class MkvRecordFieldCollectionsUtils {

    private MkvRecordFieldCollectionsUtils() {
    }

    /**
     * Extract field name to array strings.
     * 
     * @param fields
     *            collection of the {@link IMkvRecordField} fields to convert
     * @return array of strings field names
     */
    public static String[] getNames(final IMkvRecordFieldCollection fields) {
        // The array is sized from size() before iterating, so iteration must yield exactly size()
        // fields: more overflows the array, fewer leaves trailing nulls. An empty collection gives
        // an empty array.
        final String[] result = new String[fields.size()];
        int i = 0;
        for (final IMkvRecordField field : fields) {
            result[i] = field.getName();
            i++;
        }
        return result;
    }
}
