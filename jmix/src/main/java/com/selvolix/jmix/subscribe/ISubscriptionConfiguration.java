/*
 * Per-subscription settings for supply logging and tracing; the setters return the configuration
 * so calls can be chained. The boolean logging pair is deprecated, and the implementation maps it
 * onto SupplyLogLevel.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionConfiguration {
	
	@Deprecated
	ISubscriptionConfiguration enableSupplyLogging(boolean enabled);
	
	@Deprecated
	boolean isSupplyLoggingEnabled();
	
	ISubscriptionConfiguration setSupplyLogLevel(SupplyLogLevel level);
	
	SupplyLogLevel getSupplyLogLevel();
	
	ISupplyTracingStrategy getSupplyTracingStrategy();
	
	ISubscriptionConfiguration setSupplyTracingStrategy(ISupplyTracingStrategy supplyTracingStrategy);
}
