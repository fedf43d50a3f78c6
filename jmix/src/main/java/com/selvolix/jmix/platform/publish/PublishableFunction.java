/*
 * Builds a callable function template from ordered parameter and result declarations, then
 * publishes it to mkv and forwards each incoming call to a client listener. Parameters and results
 * live in parallel name and type lists, and the published flag locks them, the varargs flag and
 * the help message once publication succeeds. Clients must set a listener and finish every add
 * call before publish(), which hands the lists to the function factory and registers this object
 * as the MkvFunctionListener. Each call event that arrives through onCall is wrapped by the
 * request factory and passed to the listener's onCall.
 */
package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.events.MkvFunctionListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.factory.IMkvFunctionFactory;
import com.selvolix.mkv_wrappers.factory.impl.MkvFunctionFactoryImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Please see: {@link #setListener(IPublishableFunctionListener)} for the documentation on publishable
 * functions configuration.
 * <p/>
 * This template is turned into an IMkvFunction on publication; function calls
 * are delivered to the listener as requests.
 * </p>
 * <p>
 * This class is not thread safe.
 *
 * @see IPublishableFunctionFactory
 * @see IPublishableFunctionListener#onCall(IPublishableFunctionRequest)
 */
@Keep
@KeepPublicClassMemberNames
public class PublishableFunction implements IPublishableFunction, MkvFunctionListener {

    private final IMkvFunctionFactory functionFactory;
    private final String name;
    private String helpMessage = "";
    private boolean varargs = false;
    /**
     * Parallel to paramTypes: the entry at index i of each list describes the same parameter, and
     * appendParam adds to both together to keep them aligned.
     */
    private final List<String> paramNames = new ArrayList<String>();
    private final List<MkvFieldType> paramTypes = new ArrayList<MkvFieldType>();
    /**
     * Parallel to resultTypes in the same way; appendResult is the only place both are extended.
     */
    private final List<String> resultNames = new ArrayList<String>();
    private final List<MkvFieldType> resultTypes = new ArrayList<MkvFieldType>();
    private IPublishableFunctionListener listener;
    private IPublishableFunctionRequestFactory requestFactory;
    /**
     * Stays false until publish() has completed; while it is true, every mutating configuration
     * method throws IllegalStateException.
     */
    private boolean published;
    private final ILogger logger;

    PublishableFunction(String source, String name, IMkvFunctionFactory functionFactory,
                        IPublishableFunctionRequestFactory requestFactory, ILogger logger, boolean useOldStyleSeparator) {
        // Null or empty source or name is rejected before the composed name is built.
        if (source == null || source.isEmpty() || name == null || name.isEmpty()) {
            throw new IllegalArgumentException("source and name arguments cannot be null or empty.");
        }
        // The published name joins source and name with one separator, e.g. source "Foo" and name
        // "field" give "Foo_field", or "Foo.field" when the old-style separator is requested.
        this.name = new StringBuilder(source).append(useOldStyleSeparator ? DEPRECATED_SOURCE_NAME_SEPARATOR : SOURCE_NAME_SEPARATOR).append
                (name).toString();
        this.functionFactory = functionFactory;
        this.requestFactory = requestFactory;
        this.logger = logger;
    }

    PublishableFunction(String source, String name, IMkvFunctionFactory functionFactory, ILogger logger) {
        // Default path: requests come from a LoggingRequestFactory sharing this logger, and the
        // underscore separator is used.
        this(source, name, functionFactory, new LoggingRequestFactory(logger), logger, false);
    }

    @Deprecated
    PublishableFunction(String source, String name, IMkvFunctionFactory functionFactory, ILogger logger, boolean
            useOldStyleSeparator) {
        this(source, name, functionFactory, new LoggingRequestFactory(logger), logger, useOldStyleSeparator);
    }

    public PublishableFunction(String source, String name, IMkvFunctionFactory functionFactory) {
        // Public constructors obtain their logger from JmixLogFactory instead of taking one.
        this(source, name, functionFactory, new JmixLogFactory().createLogger());
    }
    @Deprecated
    public PublishableFunction(String source, String name, IMkvFunctionFactory functionFactory, boolean useOldStyleSeparator) {
        this(source, name, functionFactory, new JmixLogFactory().createLogger(), useOldStyleSeparator);
    }

    public PublishableFunction(String source, String name) {
        // Uses a MkvFunctionFactoryImpl as the function factory.
        this(source, name, new MkvFunctionFactoryImpl());
    }

    @Deprecated
    public PublishableFunction(String source, String name, boolean useOldStyleSeparator) {
        this(source, name, new MkvFunctionFactoryImpl(), useOldStyleSeparator);
    }

    @Override
    public final boolean isParamDefined(String parameterName) {
        return paramNames.contains(parameterName);
    }

    @Override
    public final int getReturnParamIndex(String returnParameterName) {
        return resultNames.indexOf(returnParameterName);
    }

    @Override
    public final boolean isVarargs() {
        return varargs;
    }

    /**
     * Checks run in order: a null or empty name gives IllegalArgumentException, then a published
     * function or a duplicate name gives IllegalStateException, so nothing is appended on any
     * failure.
     */
    private void appendParam(String parameterName, MkvFieldType mkvFieldType)  {
        if (parameterName == null || parameterName.isEmpty()) {
            throw new IllegalArgumentException("The parameter name cannot be null or empty.");
        }
        if (isPublished()) {
            throw new IllegalStateException("Function published already.");
        }
        // Names are compared with equals, so "Px" and "px" count as two different parameters.
        if (isParamDefined(parameterName)) {
            throw new IllegalStateException("A parameter is already defined with name - " + parameterName);
        }
        paramNames.add(parameterName);
        paramTypes.add(mkvFieldType);
    }

    private void appendResult(String retParamName, MkvFieldType mkvFieldType) {
        if (retParamName == null || retParamName.isEmpty()) {
            throw new IllegalArgumentException("The return argument name cannot be null or empty.");
        }
        if (isPublished()) {
            throw new IllegalStateException("Function published already.");
        }
        // An index of -1 means the name is not yet a result, so any other index marks a duplicate.
        if (getReturnParamIndex(retParamName) != -1) {
            throw new IllegalStateException("A return argument is already defined with name - " + retParamName);
        }
        resultNames.add(retParamName);
        resultTypes.add(mkvFieldType);
    }

    @Override
    public final boolean isPublished() {
        return published;
    }

    @Override
    public final IPublishableFunction addParamDate(String parameterName) {
        appendParam(parameterName, MkvFieldType.DATE);
        return this;
    }

    @Override
    public final IPublishableFunction addParamInt(String parameterName) {
        appendParam(parameterName, MkvFieldType.INT);
        return this;
    }

    @Override
    public final IPublishableFunction addParamReal(String parameterName) {
        appendParam(parameterName, MkvFieldType.REAL);
        return this;
    }

    @Override
    public final IPublishableFunction addParamString(String parameterName) {
        appendParam(parameterName, MkvFieldType.STR);
        return this;
    }

    @Override
    public final IPublishableFunction addParamTime(String parameterName) {
        appendParam(parameterName, MkvFieldType.TIME);
        return this;
    }

    @Override
    public final IPublishableFunction addResultDate(String parameterName) {
        appendResult(parameterName, MkvFieldType.DATE);
        return this;
    }

    @Override
    public final IPublishableFunction addResultInt(String parameterName) {
        appendResult(parameterName, MkvFieldType.INT);
        return this;
    }

    @Override
    public final IPublishableFunction addResultReal(String parameterName) {
        appendResult(parameterName, MkvFieldType.REAL);
        return this;
    }

    @Override
    public final IPublishableFunction addResultString(String parameterName) {
        appendResult(parameterName, MkvFieldType.STR);
        return this;
    }

    @Override
    public final IPublishableFunction addResultTime(String parameterName) {
        appendResult(parameterName, MkvFieldType.TIME);
        return this;
    }

    @Override
    public final MkvFieldType getReturnParamType(String returnParameterName) {
        // Looks the type up by position in the parallel lists, e.g. results ["a","b"] with types
        // [INT, STR] give index 1 and STR for "b".
        int returnParamIndex = getReturnParamIndex(returnParameterName);
        if (returnParamIndex == -1) {
            throw new IllegalArgumentException("No return parameter defined with name - " + returnParameterName);
        }
        return resultTypes.get(returnParamIndex);
    }

    @Override
    public final int size() {
        // Counts only input parameters; result arguments are not included.
        return paramNames.size();
    }

    @Override
    public final IPublishableFunction supportVarargs() {
        if (isPublished()) {
            throw new IllegalStateException("Cannot alter after function publication.");
        }
        varargs = true;
        return this;
    }

    @Override
    public final IPublishableFunction setHelpMessage(String help) {
        if (isPublished()) {
            throw new IllegalStateException("Cannot alter after function publication.");
        }
        this.helpMessage = help;
        return this;
    }

    @Override
    public final String getHelpMessage() {
        return helpMessage;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getParamIndex(String parameterName) {
        return paramNames.indexOf(parameterName);
    }

    /**
     * Adds one token per parameter to the log entry that publish() opened; since appendParam
     * refuses duplicate names, indexOf finds each name's own position and so its matching type.
     */
    private void logParams() {
        for (String paramName:paramNames) {
            logger.token(paramName, paramTypes.get(getParamIndex(paramName)));
        }
    }

    @Override
    public final void publish() throws MkvException {
        // Without a listener, calls delivered through onCall would have nowhere to go, so
        // publication is refused.
        if (this.getListener() == null) {
            throw new IllegalStateException("Cannot publish as no function notifier is set.");
        }
        // The lists are copied into arrays of exactly their own sizes, and passing this registers
        // the template as receiver of function call events.
        final IMkvFunction function = functionFactory.create(this.getName(),
                MkvFieldType.STR, this.isVarargs(),
                this.paramNames.toArray(new String[paramNames.size()]),
                this.paramTypes.toArray(new MkvFieldType[paramTypes.size()]), true,
                this.resultNames.toArray(new String[resultNames.size()]),
                this.resultTypes.toArray(new MkvFieldType[resultTypes.size()]),
                this.getHelpMessage(), this);
        // If this throws MkvException, the flag below is never set and the template can still be
        // reconfigured and published again.
        function.publish();
        logger.action("Function Published").token("Name", getName());
        logParams();
        logger.end();
        // Set last, only after publication and logging both complete.
        published = true;
    }

    @Override
    public final IPublishableFunctionListener getListener() {
        return listener;
    }

    @Override
    public final IPublishableFunction setListener(IPublishableFunctionListener notifier) {
        // The listener can be set only once; a call with null leaves it unset, so a later call is
        // still accepted.
        if (getListener() != null) {
            throw new IllegalStateException("Function notifier already set.");
        }

        listener = notifier;
        return this;
    }

    @Override
    public final void onCall(MkvFunctionCallEvent functionCallEvent) {
        // A new request is built for each call event with this template attached, so the listener
        // can resolve parameter and result names through getFunction().
        getListener().onCall(requestFactory.create(functionCallEvent, this));
    }

    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public IPublishableFunction addParam(String paramName, MkvFieldType paramType) {
        // Validate.notNull throws IllegalArgumentException, matching the exception appendParam
        // throws for an empty name.
        Validate.notNull(paramName, "paramName cannot be null");
        Validate.notNull(paramType, "paramType cannot be null");
        appendParam(paramName, paramType);
        return this;
    }

    @Override
    public IPublishableFunction addParams(Collection<String> paramNames, Collection<MkvFieldType> paramTypes, boolean isVarargs) {
        Validate.notNull(paramNames, "ParamNames cannot be null");
        Validate.notNull(paramTypes, "ParamTypes cannot be null");
        // Sizes must match because names and types are paired by walking both collections in step.
        Validate.isTrue(paramNames.size() == paramTypes.size(), "ParamNames and ParamTypes must have the same size");
        // Add parameters
        final Iterator<MkvFieldType> typeIt = paramTypes.iterator();
        // Parameters are appended one by one; if one fails, for example on a duplicate name, those
        // added before it remain defined.
        for (String currName : paramNames) {
            final MkvFieldType currType = typeIt.next();
            this.addParam(currName, currType);
        }
        // A false flag leaves the varargs setting as it was; it only ever switches varargs on.
        if (isVarargs) {
            this.supportVarargs();
        }
        return this;
    }

}
