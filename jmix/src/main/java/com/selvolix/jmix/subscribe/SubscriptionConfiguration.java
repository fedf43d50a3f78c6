/*
 * Mutable configuration that starts at LOW log level with a LoggingSupplyTracingStrategy. Setters
 * ignore null, so neither getter ever returns null, and each setter returns this for chaining.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.jmix.platform.log.LoggingSupplyTracingStrategy;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class SubscriptionConfiguration implements ISubscriptionConfiguration {
	
	private static final SupplyLogLevel DEFAULT_LOG_LEVEL = SupplyLogLevel.LOW;

	private SupplyLogLevel logLevel = DEFAULT_LOG_LEVEL;
	private ISupplyTracingStrategy tracingStrategy = new LoggingSupplyTracingStrategy();
	

	public SubscriptionConfiguration() {
		
	}

	@Override
	@Deprecated
	public ISubscriptionConfiguration enableSupplyLogging(boolean enabled) {
		// True always sets LOW rather than restoring any earlier level; false sets NONE.
		logLevel = enabled ? DEFAULT_LOG_LEVEL : SupplyLogLevel.NONE;
		return this;
	}
	
	@Override
	@Deprecated
	public boolean isSupplyLoggingEnabled() {
		// Any level other than NONE counts as enabled, including levels set through
		// setSupplyLogLevel.
		return logLevel != SupplyLogLevel.NONE;
	}
	
	@Override
	public ISubscriptionConfiguration setSupplyLogLevel(SupplyLogLevel level) {
		if(level != null)
			this.logLevel = level;
		return this;
	}
	
	@Override
	public SupplyLogLevel getSupplyLogLevel() {
		return logLevel;
	}

	@Override
	public ISupplyTracingStrategy getSupplyTracingStrategy() {
		return tracingStrategy;
	}
	
	@Override
	public ISubscriptionConfiguration setSupplyTracingStrategy(ISupplyTracingStrategy supplyTracingStrategy) {
		if(supplyTracingStrategy != null)
			this.tracingStrategy = supplyTracingStrategy;
		return this;
	}
}
