/*
 * Builds function calls as FunctionCallImpl objects that share this factory's logger, result
 * parser and parameters parser. The constructors chain down to the package-private three-argument
 * one. Unless the caller supplies them, the defaults are a logger from JmixLogFactory,
 * DefaultFunctionCallResultParser and VarArgParametersParser.
 */
package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.jmix.subscribe.function.impl.FunctionCallImpl;
import com.selvolix.jmix.subscribe.function.impl.VarArgParametersParser;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class FunctionCallFactoryImpl implements IFunctionCallFactory {

	/**
	 * Each call created by this factory gets these same instances, so they serve every call it
	 * makes.
	 */
	private final ILogger logger;
	private final IFunctionCallResultParser resultParser;
    private final IFunctionCallParametersParser parametersParser;

	public FunctionCallFactoryImpl() {
		// Chains through the deprecated two-argument constructor, so the logger built here is
		// replaced by the one that constructor creates.
		this(new JmixLogFactory().createLogger(), new DefaultFunctionCallResultParser());
	}

	public FunctionCallFactoryImpl(final IFunctionCallResultParser resultParser) {
        this(new JmixLogFactory().createLogger(), resultParser, new VarArgParametersParser());
	}

    FunctionCallFactoryImpl(final IFunctionCallResultParser resultParser, final IFunctionCallParametersParser parametersParser) {
        this(new JmixLogFactory().createLogger(), resultParser, parametersParser);
    }

    /**
     * The supplied logger is ignored; a new one is created.
     */
    @Deprecated
	public FunctionCallFactoryImpl(final ILogger logger, final IFunctionCallResultParser resultParser) {
        this(new JmixLogFactory().createLogger(), resultParser, new VarArgParametersParser());
	}

    FunctionCallFactoryImpl(final ILogger logger, final IFunctionCallResultParser resultParser, final IFunctionCallParametersParser parametersParser) {
        this.logger = logger;
        this.resultParser = resultParser;
        this.parametersParser = parametersParser;
    }

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public IFunctionCallExt create(final IMkvFunction function) {
		// This path passes only the logger and the function; neither parser held by the factory is
		// used.
		return new FunctionCallImpl(this.logger, function);
	}

	@Override
	public IFunctionCallExt create(final String source, final String functionId) {
	    Validate.notEmpty(new String[]{source, functionId});
		return new FunctionCallImpl(source, functionId, resultParser, parametersParser, logger);
	}
}
