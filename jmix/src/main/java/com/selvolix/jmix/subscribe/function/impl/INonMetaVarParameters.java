/*
 * Declares appenders that add a typed variable parameter to a function call and return an
 * IFunctionCall, so calls can be chained; dates and times get separately named methods because
 * both take a Date.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;

@Keep
@KeepPublicClassMemberNames
public interface INonMetaVarParameters {

    public abstract IFunctionCall appendVarParameter(String value);

    public abstract IFunctionCall appendVarParameter(Integer value);

    public abstract IFunctionCall appendVarParameter(Double value);

    public abstract IFunctionCall appendVarParameterDate(Date date);

    public abstract IFunctionCall appendVarParameterTime(Date time);

    public abstract IFunctionCall appendVarParameter(Object value);

}
