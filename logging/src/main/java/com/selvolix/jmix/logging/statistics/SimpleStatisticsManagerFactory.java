/*
 * Hands out one process-wide SimpleStatisticsManager: every create() call returns the same
 * instance, built with a new LogFactory on first use.
 */
package com.selvolix.jmix.logging.statistics;

import com.selvolix.jmix.logging.LogFactory;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class SimpleStatisticsManagerFactory implements IStatisticsManagerFactory {

	/**
	 * Holder idiom: the JVM initialises INSTANCE once, thread-safely, when create() first touches
	 * Holder.
	 */
	private static class Holder {
		private static final SimpleStatisticsManager INSTANCE = new SimpleStatisticsManager(new LogFactory());
    }
	
	public SimpleStatisticsManagerFactory() {
	
	}
	
	@Override
	public StatisticsManager create() {
		return Holder.INSTANCE;
		
	}

}
