/*
 * Provides an IFunctionCallParametersParser whose parse does nothing. The supply is not read, the
 * parsedParams map is left as it was, and no MkvException is thrown.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;

import java.util.Map;

public final class EmptyParametersParser implements IFunctionCallParametersParser {

	@Override
	public void parse(MkvSupply supply, Map<String, Object> parsedParams)
			throws MkvException 
	{
		/* Intentionally empty: no parameters to parse */
	}

}
