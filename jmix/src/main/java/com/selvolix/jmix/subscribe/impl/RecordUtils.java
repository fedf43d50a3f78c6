package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class RecordUtils {


    /**
     * Converts an MkvRecord to an IMkvRecord
     */
    public static IMkvRecord convert(MkvRecord record) {
        return new MkvRecordImpl(record);
    }

    /**
     * Gets the table name from the record name
     */
    public static String tableName(final String recordName) {
        // For "C.T.S.R" this gives "T". A name without a '.' throws
        // ArrayIndexOutOfBoundsException.
        String[] split = recordName.split("\\."); 
        return split[1];
    }

    /**
     * Gets the pattern name from the record name: everything up to and
     * including the last '.'
     */
    public static String patternName(final String recordName) {
        int idx = recordName.lastIndexOf('.');

        return recordName.substring(0, idx+1);
    }

    /**
     * Gets the pattern name from the record.
     * If the record is real gets the pattern name that match with that record
     */
    public static String patternName(final IMkvRecord recordIn) {
        String result = null;

        if (recordIn == null) {
            // not a valid record. be defensive and return null
            return result;
        }

        // A pattern record reports its own pattern name; any other record falls back to cutting
        // its name at the last '.'.
        MkvPattern pattern = recordIn.getPattern();
        if(pattern != null) {
            // is a pattern record. gets the pattern name
            result = pattern.getName();
        } else {
            // is not a pattern record. check the name
            final String recordName = recordIn.getName();
            result = RecordUtils.patternName(recordName);
        }

        return result;
    }

    /**
     * Gets the real record name, built as currency.table.source.record
     */
    public static String recordName(final String source, 
            final String table, 
            final String currency, 
            final String record) {
        // Adds the record part after the pattern key. So patternName of the result equals
        // buildPatternKey of the same parts when the record part has no '.', e.g. "C.T.S.R" gives
        // "C.T.S.".
        StringBuilder sb = new StringBuilder();
        sb
        .append(currency)
        .append('.')
        .append(table)
        .append('.')
        .append(source)
        .append('.')
        .append(record);

        return sb.toString();
    }
}
