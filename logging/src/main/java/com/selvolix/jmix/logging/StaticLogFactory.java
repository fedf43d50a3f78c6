package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Static access to the ILogger object factory
 *
 */
@Deprecated
@Keep
@KeepPublicClassMemberNames
public final class StaticLogFactory {

	private StaticLogFactory(){
		
	}
	
	
	/**
	 * One instance shared by all callers; because it delegates to LogFactory's static factory,
	 * calling LogFactory.init() also changes what makeLogger returns.
	 */
	private static final ILogFactory factory = new LogFactory();

	/**
	 * @param category the name of requiring class
	 * @return a logger for  the given class
	 */
	public static ILogger makeLogger(String category){
		return factory.createLogger(category);
	}

	public static ILogFactory getInstance() {
		return factory;
	}
}
