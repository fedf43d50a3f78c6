package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * a factory for {@link ILogger}
 * 
 * @see ILogger
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ILogFactory {
	/**
	 * 
	 * @param classname name of the class that use the {@link ILogger}
	 * @return an {@link ILogger} suitable for this classname
	 */
	public ILogger createLogger(String classname);
	
	
}
