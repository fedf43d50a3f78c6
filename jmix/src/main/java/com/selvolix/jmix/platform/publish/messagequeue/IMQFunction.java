package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunction;
import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Builder for a message queue function; every setter returns this object for chaining. Call
 * createQueueLazily only after setMQConf, otherwise setting the configuration creates the queue at
 * once. The setOptionallyContextualListener overload that takes a ThreadPoolExecutor is
 * deprecated; pass the executor through setExecutor instead.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQFunction extends IPublishableFunction {
	
	/**
	 * These are public string keys. Changing their text changes the names that callers and
	 * published data depend on.
	 */
	public static final String RECORD_ID = "RecordId";
	public static final String MQ_ID = "QueueName";
	
	/**
	 * Sets MQ configuration to the function
	 * @param config - MkvMQConf object to be used to create Queue
	 * @return current object to allow configuration via method chaining
	 * 
	 * @see #createQueueLazily()
	 */
	IMQFunction setMQConf(MkvMQConf config);
	
	/**
	 * Allows to create queue on first publish. Note that this method
	 * should be used only after MQConf set. In other case message queue 
	 * will be created as soon as MQConf is set
	 * @return current object to allow configuration via method chaining
	 */
	IMQFunction createQueueLazily();
	
	/**
	 * Sets message queue ID provider for current object
	 * @return current object to allow configuration via method chaining
	 */
	IMQFunction setQueueIdProvider(IMessageQueueIdProvider idProvider);
	
	/**
	 * Allows to register contextual listener, which will be used to perform RT functional logic.
	 * @return current object to allow configuration via method chaining
	 */
	IMQFunction setContextualListener(IMQFunctionListener<IContextualMQSupplier> listener);
	
	/**
	 * Allows to register listener, which will be used to perform RT functional logic.
	 * Note that specified publisher should always be oncoming responsibility 
	 */
	IMQFunction setOptionallyContextualListener(IMQFunctionListener<IOptionallyContextualMQSupplier> listener);
	
	/**
	 * Allows to register listener, which will be used to perform RT functional logic.
	 * Note that specified publisher should always be oncoming responsibility 
	 * 
	 * @param executor - alows to specify custom thread pool, which will process 
	 * incoming requests.
	 * 
	 * @deprecated Use {@link IMQFunction#setExecutor(IPublishableFunctionCallbackExecutor)}
	 */
	@Deprecated
	IMQFunction setOptionallyContextualListener(IMQFunctionListener<IOptionallyContextualMQSupplier> listener, ThreadPoolExecutor executor);

	/**
	 * Allows to change executor for current function.
	 * 
	 * @param executor - new executor to be used
	 * 
	 * @see IMQFunction#setContextualListener(IMQFunctionListener)
	 * @see IMQFunction#setOptionallyContextualListener(IMQFunctionListener)
	 */
	IMQFunction setExecutor(IPublishableFunctionCallbackExecutor executor);
	
	/**
	 * Allows to change logging events strategy for current function
	 * @return current object to allow configuration via method chaining
	 */
	IMQFunction setMQEventsLoggingStrategyFactory(IMQEventsLoggingStrategyFactory factory);
}
