/*
 * Splits a desired field collection into the fields the record type knows and those it doesn't. A
 * field counts as known when the type reports a non-negative index for its name. Known fields are
 * returned in their original order, and all unknown names go into a single WARN trace tagged with
 * the given logger key and the object name under nameToken. For example, desired [A, B, C] on a
 * type without B returns [A, C] and logs "B".
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvRecordField;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.mkv_wrappers.IMkvType;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to filter subscribed fields
 */
class SubscribableFieldFilter
{

    private final String loggerKey;

    /**
     * Token label under which objectName appears in the warning trace.
     */
    private final String nameToken;

    private final String objectName;

    private final ILogger logger;

    public SubscribableFieldFilter(String loggerKey, String nameToken, String objectName, ILogger logger)
    {
        this.loggerKey = loggerKey;
        this.nameToken = nameToken;
        this.objectName = objectName;
        this.logger = logger;
    }

    /**
     * Filters the fields to return the subscribable ones
     */
    public IMkvRecordFieldCollection filterSubscribable(IMkvType type, IMkvRecordFieldCollection desiredFields)
    {
        MkvRecordFieldCollection subscribableFields = new MkvRecordFieldCollection();

        // Unknown names collected in the same order as the input, so that one trace can list them
        // all.
        List<String> invalidFieldNames = new LinkedList<String>();
        for (IMkvRecordField recordField : desiredFields)
        {
            String fieldName = recordField.getName();

            boolean isValid = isFieldAvailable(type, fieldName);

            if (!isValid)
                invalidFieldNames.add(fieldName);
            else
                subscribableFields.add(recordField);
        }

        logUnavailableFields(invalidFieldNames);

        return subscribableFields;
    }

    private boolean isFieldAvailable(IMkvType type, String fieldName)
    {
        //Returns the field index in the MkvType, negative if not found
        int fieldIndex = type.getFieldIndex(fieldName);

        return fieldIndex >= 0;
    }

    private void logUnavailableFields(List<String> invalidFieldNames)
    {
        // Nothing is logged when every desired field exists.
        if (!invalidFieldNames.isEmpty())
        {
            // Some fields not available
            // ------------------------------------------------------------------
            // Build string containing all the not available fields
            StringBuilder sb = new StringBuilder();
            for (String invalidFieldName : invalidFieldNames)
            {
                sb.append(invalidFieldName).append(' ');
            }

            // Log the not available fields through a trace
            String invalidFieldNamesToken = sb.substring(0, sb.length() - 1);
            logger.low(TracePriority.WARN);
            logger.key(loggerKey);
            logger.action("NotAvailable");
            logger.token(nameToken, objectName);
            logger.token("Fields", invalidFieldNamesToken);
            logger.end();
        }
    }

    // ******************************************************************************

}
