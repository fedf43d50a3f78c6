/*
 * Turns the fields after the first into named parameters. Plain fields are read as name-value
 * pairs, and a name of the form ARRAY.<NAME>.<COUNT>.<TYPE> introduces a list built from the next
 * COUNT fields.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.platform.util.SupplyList;
import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.helper.MkvSupplyUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class VarArgParametersParser implements IFunctionCallParametersParser {

    /* (non-Javadoc)
     * @see com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser#parse(com.selvolix.mkv.MkvSupply, java.util.Map)
     */
    @Override
    public void parse(MkvSupply supply, Map<String, Object> parameters) throws MkvException {

        int[] indexes    = MkvSupplyUtils.getIndexes(supply);
        // Index 0 holds the result text, which the result parser handles, so only later indexes
        // are scanned; an empty indexes array makes copyOfRange throw IllegalArgumentException.
        int[] varIndexes = Arrays.copyOfRange(indexes, 1, indexes.length);

        for (int i = 0; i < varIndexes.length; i++) {
            String varArgName = String.valueOf(supply.getObject(varIndexes[i]));

            // Example with contiguous fields 1 to 5 holding "ARRAY.PX.2.ANY", 1.5, 2.5, "N", "X":
            // at i = 0, PX maps to a list of two values starting at index 2, i becomes 2, the loop
            // moves on to 3, and N maps to "X".
            if (varArgName.startsWith("ARRAY.")) {
                String completeArrayParamName = supply.getString(varIndexes[i]);

                String[] args = StringUtils.splitByWholeSeparator(completeArrayParamName, ".");

                if ((args.length < 4) || !StringUtils.isNumeric(args[2]))
                    throw new MkvInvalidSupplyException("Result supply argument has illegally named vararg list element " +
                        "(FORMAT - ARRAY.<NAME>.<COUNT>.<TYPE>) - " + varArgName);

                String paramName = args[1];
                int size;
                try {
                    // A count that passes isNumeric but overflows int lands here and becomes -1,
                    // which the range check then rejects.
                    size = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    size = -1;
                }

                // The count must fit within the fields left after the array name.
                if ((size < 0) || (size > varIndexes.length - i - 1))
                    throw new MkvInvalidSupplyException("Result supply argument has vararg list element with a count " +
                        "not matching the supply - " + varArgName);
                parameters.put(paramName, buildSupplyList(supply, i + 2, size, args[3]));

                // skip the array elements; the loop step moves past the array name
                i += size;
            } else {
                // A name in the last position gets null as its value; i++ plus the loop step moves
                // past the value.
                parameters.put(varArgName, (i + 1 < varIndexes.length) ? supply.getObject(varIndexes[i+1]) : null);
                i++;
            }
        }
    }

    private <T> List<T> buildSupplyList(MkvSupply supply, int startIndex, int size, String type) {
        // Any type other than DATE or TIME, compared case-sensitively, uses ANY conversion.
        SupplyList.ConversionMode conversionMode = SupplyList.ConversionMode.ANY;

        if (type.equals("DATE")) {
            conversionMode = SupplyList.ConversionMode.DATE;
        } else if (type.equals("TIME")) {
            conversionMode = SupplyList.ConversionMode.TIME;
        }

        return Collections.unmodifiableList(new SupplyList<T>(supply, startIndex, size, conversionMode));
    }

}
