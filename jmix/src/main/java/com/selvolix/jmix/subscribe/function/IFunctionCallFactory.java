package com.selvolix.jmix.subscribe.function;

import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Both methods return IFunctionCallExt. The string form takes the source and the function name as
 * separate arguments; the function name does not include the source.
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallFactory {

	/**
	 * Creates a function call based on the supplied function. 
	 * 
	 * @param function
	 */
	IFunctionCallExt create(IMkvFunction function);
	
	/**
	 * 
	 * @param jmixSourceName The raw name of the jmix source exporting the function
	 * @param mkvFunctionName The raw name of the function your are about to call (not including the jmix source name)
	 */
	IFunctionCallExt create(final String jmixSourceName, final String mkvFunctionName); 
}
