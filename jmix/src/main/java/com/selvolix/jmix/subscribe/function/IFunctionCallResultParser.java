package com.selvolix.jmix.subscribe.function;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * An {@code IFunctionCallResultParser} determines whether a function call is
 * valid or an error
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallResultParser {

	/**
	 * Note, this must not throw an exception. It is also should
	 * not return null.
	 * 
	 * @param response
	 *            the raw function response
	 */
	IParsingResult onParse(Object response);
}
