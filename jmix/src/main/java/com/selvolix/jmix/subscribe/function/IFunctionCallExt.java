/*
 * Extends IFunctionCall with two date-list appenders whose IFunctionCallExt return type keeps the
 * extended methods available when calls are chained.
 */
package com.selvolix.jmix.subscribe.function;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallExt extends IFunctionCall
{
    IFunctionCallExt appendDateListVarParameterAsIONDates(String parameterName, List<Date> value);

    IFunctionCallExt appendTimeListVarParameterAsIONTimes(String parameterName, List<Date> value);
}
