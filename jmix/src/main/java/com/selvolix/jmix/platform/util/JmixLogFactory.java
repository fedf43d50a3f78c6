/*
 * Default logger source: it wraps one LogFactory and hands out loggers created under the fixed
 * name JMIX.
 */
package com.selvolix.jmix.platform.util;

import com.selvolix.jmix.logging.ILogFactory;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.LogFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class JmixLogFactory implements IJmixLogFactory {
	
	private static final String LOGGER_NAME = "JMIX";

	private final ILogFactory logFactory;

	public JmixLogFactory() {
		logFactory = new LogFactory();
	}

	@Override
	public final ILogger createLogger() {
		// Each call asks the wrapped factory again; whether the same logger comes back depends on
		// LogFactory.
		return logFactory.createLogger(LOGGER_NAME);
	}

}
