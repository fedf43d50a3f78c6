package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Also an IError, so a parsing outcome and its error are one object.
 */
@Keep
@KeepPublicClassMemberNames
public interface IParsingResult extends IError {

	/**
	 * valid is that data in the response was not a jmix error
	 */
	boolean isValid();
}
