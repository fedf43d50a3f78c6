/*
 * Extends a publishable function listener with the message queue settings that IMQFunction exposes
 * as chained setters: queue configuration, queue ID provider, callback executor and events logging
 * strategy factory.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionListener;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IPublishableMQFunctionListener extends IPublishableFunctionListener {
	
	/**
	 * The lazy-creation flag arrives in the same call as the configuration, so both are always set
	 * together.
	 */
	public void setMQConf(MkvMQConf config, boolean createLazily);
	public void setQueueIdProvider(IMessageQueueIdProvider idProvider);
	public void setExecutor(IPublishableFunctionCallbackExecutor executor);
	public void setMQEventsLoggingStrategyFactory(IMQEventsLoggingStrategyFactory factory);
}
