/*
 * Builds FunctionCallImpl objects like FunctionCallFactoryImpl, but its default parameters parser
 * is EmptyParametersParser, not VarArgParametersParser. The public constructors chain into the
 * protected three-argument one, which keeps the logger and parsers that every call created here
 * shares.
 */
package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.jmix.subscribe.function.impl.EmptyParametersParser;
import com.selvolix.jmix.subscribe.function.impl.FunctionCallImpl;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class LegacyFunctionCallFactoryImpl implements IFunctionCallFactory {

    private final ILogger logger;
    private final IFunctionCallResultParser resultParser;
    private final IFunctionCallParametersParser parametersParser;

    /**
     * Chains through the single-argument constructor, so the result parser is
     * DefaultFunctionCallResultParser, the parameters parser is EmptyParametersParser and the
     * logger is new.
     */
    public LegacyFunctionCallFactoryImpl() {
        this(new DefaultFunctionCallResultParser());
    }

    public LegacyFunctionCallFactoryImpl(final IFunctionCallResultParser resultParser) {
        this(new JmixLogFactory().createLogger(), resultParser, new EmptyParametersParser());
    }

    /**
     * Public, unlike the matching constructor in FunctionCallFactoryImpl, so outside callers can
     * supply their own parameters parser.
     */
    public LegacyFunctionCallFactoryImpl(final IFunctionCallResultParser resultParser, final IFunctionCallParametersParser parametersParser) {
        this(new JmixLogFactory().createLogger(), resultParser, parametersParser);
    }

    protected LegacyFunctionCallFactoryImpl(final ILogger logger, final IFunctionCallResultParser resultParser, final IFunctionCallParametersParser parametersParser) {
        this.logger = logger;
        this.resultParser = resultParser;
        this.parametersParser = parametersParser;
    }

    /**
     * @param function   the native function schema type
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public IFunctionCallExt create(IMkvFunction function) {
        // This deprecated path passes only the logger and the function, so neither parser held by
        // the factory takes part.
        return new FunctionCallImpl(this.logger, function);
    }

    /**
     * @param jmixSourceName The raw name of the jmix source exporting the function
     * @param mkvFunctionName The raw name of the function your are about to call (not including the jmix source name)
     */
    @Override
    public IFunctionCallExt create(final String jmixSourceName, final String mkvFunctionName) {
        // Each name is checked on its own. A null or empty source or function name throws
        // IllegalArgumentException before any call object is built.
        Validate.notEmpty(jmixSourceName);
        Validate.notEmpty(mkvFunctionName);
        return new FunctionCallImpl(jmixSourceName, mkvFunctionName, this.resultParser, this.parametersParser, this.logger);
    }
}
