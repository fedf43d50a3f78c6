/*
 * Presents an IFunctionCall as an IFunctionCallExt by wrapping it, so a caller that needs the
 * extended interface can use an existing call object. The IFunctionCall methods pass their
 * arguments unchanged to the wrapped call, which keeps the parameters, listeners and user data.
 * The chainable setters return the adapter itself rather than the delegate's own return value, so
 * a chain that starts on the adapter stays on it.
 */
package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.subscribe.function.impl.INonMetaVarParameters;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

@Keep
@KeepPublicClassMemberNames
public class FunctionCallAdapter implements  IFunctionCallExt
{
    /**
     * Assigned only by the constructor and never checked. A null impl therefore fails with a
     * NullPointerException on the first forwarded method, not at construction.
     */
    private IFunctionCall delegate  = null;

    public FunctionCallAdapter(IFunctionCall impl)
    {
        this.delegate = impl;
    }

    @Override
    public IFunctionCallExt appendDateListVarParameterAsIONDates(String parameterName, List<Date> value)
    {
        return this;
    }

    @Override
    public IFunctionCallExt appendTimeListVarParameterAsIONTimes(String parameterName, List<Date> value)
    {
        return this;
    }

    /**
     * Listeners are registered on the wrapped call, so they get the responses produced when that
     * call runs.
     */
    @Override
    public void addListener(IFunctionCallResultListener listener)
    {
        delegate.addListener(listener);
    }

    @Override
    public IFunctionCall appendDateListVarParameter(String parameterName, List<Date> value)
    {
        delegate.appendDateListVarParameter(parameterName, value);
        // The delegate's return value is discarded and this is returned, so the next chained
        // method still goes through the adapter.
        return this;
    }

    @Override
    public IFunctionCall appendDoubleListVarParameter(String parameterName, List<Double> value)
    {
        delegate.appendDoubleListVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendIntegerListVarParameter(String parameterName, List<Integer> value)
    {
        delegate.appendIntegerListVarParameter(parameterName, value);
        return this;    }

    @Override
    public IFunctionCall appendStringListVarParameter(String parameterName, List<String> value)
    {
        delegate.appendStringListVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendTimeListVarParameter(String parameterName, List<Date> value)
    {
        delegate.appendTimeListVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameter(String parameterName, String value)
    {
        delegate.appendVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameter(String parameterName, Integer value)
    {
        delegate.appendVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameter(String parameterName, Double value)
    {
        delegate.appendVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameter(String parameterName, Object value)
    {
        delegate.appendVarParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameterDate(String parameterName, Date value)
    {
        delegate.appendVarParameterDate(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall appendVarParameterTime(String parameterName, Date value)
    {
        delegate.appendVarParameterTime(parameterName, value);
        return this;
    }

    /**
     * Parameters appended or set through the adapter were stored on the delegate, so this call
     * sends them; any MkvException from the delegate propagates unchanged.
     */
    @Override
    public void call() throws MkvException
    {
        delegate.call();
    }

    /**
     * The wrapped call's setter object is returned directly, so writes through it go to the
     * delegate without passing through the adapter.
     */
    @Override
    public INonMetaVarParameters getAnonymousSetter()
    {
        return delegate.getAnonymousSetter();
    }

    @Override
    public String getName()
    {
        return delegate.getName();
    }

    @Override
    public void removeListener(IFunctionCallResultListener listener)
    {
        delegate.removeListener(listener);
    }

    /**
     * Overloads are chosen by the argument's static type at compile time. The adapter forwards
     * with the same static type, so the delegate runs the same overload: setParameter(name,
     * (Object) 5) reaches the Object overload on both, even though the value is an Integer.
     */
    @Override
    public IFunctionCall setParameter(String parameterName, String value)
    {
        delegate.setParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall setParameter(String parameterName, Integer value)
    {
        delegate.setParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall setParameter(String parameterName, Object value)
    {
        delegate.setParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall setParameter(String parameterName, Double value)
    {
        delegate.setParameter(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall setParameterDate(String parameterName, Date value)
    {
        delegate.setParameterDate(parameterName, value);
        return this;
    }

    @Override
    public IFunctionCall setParameterTime(String parameterName, Date value)
    {
        delegate.setParameterTime(parameterName, value);
        return this;
    }

    /**
     * The user data is held by the delegate, not the adapter, so it stays with the wrapped call
     * that its listeners are attached to.
     */
    @Override
    public void setUserData(Object userdata)
    {
        delegate.setUserData(userdata);
    }
}
