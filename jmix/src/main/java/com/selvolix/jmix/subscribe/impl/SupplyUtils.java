/*
 * Static helpers that render an MkvSupply field by field, either as logger tokens or as a string.
 * Both walk the supply's set fields from firstIndex through nextIndex until a negative index. Each
 * field is named from the type when one is usable, or by its index otherwise. Both swallow
 * MkvException, so a partly read supply still yields output.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.JmixToStringStyle;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.builder.ToStringBuilder;

@Keep
@KeepPublicClassMemberNames
public final class SupplyUtils {

    private SupplyUtils() {
        // Classe somente com metodos estaticos. Nao pode ser instanciada
    }

    /**
     * Log supply
     */
    public static final void log(final MkvSupply supply, final IMkvType type,
            final ILogger logger) {
        try {
            // If supply is null there are no fields to be logged.
            if (supply != null) {
                // Iteration stops at the first negative index, so a supply with no set fields logs
                // nothing.
                for (int i = supply.firstIndex(); i >= 0; i = supply
                        .nextIndex(i)) {
                    final String tokenName = (type != null) ? (type
                            .getFieldName(i)) : (String.valueOf(i));
                    // Fields are logged by numeric type code: code 0 as a string, 1 as a double,
                    // and 2 through 4 as an int. Any other code is skipped silently.
                    switch (supply.getType(i).intValue()) {
                    case 0:
                        logger.token(tokenName, supply.getString(i));
                        break;
                    case 1:
                        logger.token(tokenName, supply.getDouble(i));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        logger.token(tokenName, supply.getInt(i));
                        break;
                    default:
                        break;
                    }
                }
            } else {
                // Reached only when supply is null, so this logs a single Supply token with a null
                // value.
                logger.token("Supply", supply);
            }
        } catch (MkvException e) {
            // Exceptions ignored
        }
    }
    
    public static String toString(final MkvSupply supply, final IMkvType type) {
        final ToStringBuilder builder = new ToStringBuilder(supply, JmixToStringStyle.JMIX_DEFAULT);
        try {
            if (supply != null) {
                for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
                    // Unlike log, this also requires the type to report valid before using its
                    // field names. Otherwise the index is the label, so field 3 appears as 3.
                    final String tokenName = (type != null && type.isValid()) ? (type.getFieldName(i)) : (String.valueOf(i));
                    builder.append(tokenName, supply.getObject(i));
                }
            }
        } catch (MkvException e) {
            // Ignore the exception, must return a valid string
        }
        return builder.toString();
    }

}
