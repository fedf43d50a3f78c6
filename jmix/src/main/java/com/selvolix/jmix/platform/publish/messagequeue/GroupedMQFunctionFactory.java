package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.PublishableFunction;
import com.selvolix.jmix.platform.publish.messagequeue.impl.MQFunctionListenerFactory;
import com.selvolix.jmix.platform.publish.messagequeue.impl.PublishableMQFunctionListenerFactory;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Every function this factory creates shares one listener factory, and with it the same manager,
 * currency, type and source.
 */
@Keep
@KeepPublicClassMemberNames
public class GroupedMQFunctionFactory implements IPublishTypeSharingMQFunctionFactory {
	
	private final String source;
	private final PublishableMQFunctionListenerFactory listenerFactory;
	
	/**
	 * 
	 * @param source - Source of the functions
	 * @param currency - Currency to use for currency settings
	 * @param mqType - Type of objects which should be using within functions
	 * @param manager - message queue manager that should create new message queue functions
	 * 
	 * @see #GroupedMQFunctionFactory(String, String, IMkvMQManager, IMkvType)
	 */
	@Deprecated
	public GroupedMQFunctionFactory(String source, String currency, IMkvType mqType, IMkvMQManager manager) throws MkvException {
		// Has the same effect as the other deprecated constructor; only the argument order
		// differs.
		this(new MQFunctionListenerFactory(manager, currency, source, mqType), source);
	}
	
	/**
	 * 
	 * @param source - Source of the functions
	 * @param currency - Currency to use for currency settings
	 * @param manager - message queue manager that should create new message queue functions
	 * @param mqType - Type of objects which should be using within functions
	 */
	@Deprecated
	public GroupedMQFunctionFactory(String source, String currency, IMkvMQManager manager, IMkvType mqType) {
		this(new MQFunctionListenerFactory(manager, currency, source, mqType), source);	
	}

	/**
	 * 
	 * @param source - Source of the functions
	 * @param currency - Currency to use for currency settings
	 * @param manager - message queue manager that should create new message queue functions
	 * @param mqType - Type of objects which should be using within functions
	 */
	 public GroupedMQFunctionFactory(String source, String currency, IMkvMQManager manager, IJmixType mqType) {
		 this(new MQFunctionListenerFactory(manager, currency, source, mqType), source);
	 }
	
	/**
	 * Package-private so classes in this package can supply their own listener factory.
	 */
	GroupedMQFunctionFactory(PublishableMQFunctionListenerFactory listenerFactory, String source) {
		this.listenerFactory = listenerFactory;
		this.source = source;
	}

	@Override
	public final IMQFunction createFunctionWithQueueIdArg(String name) throws MkvException {
		// Each call builds a new PublishableFunction, so two calls with the same name return two
		// independent functions.
		return new QueueIdMQFunction(listenerFactory, new PublishableFunction(source, name));
	}

	@Override
	public final IMQFunction createFunction(String name) throws MkvException {
		return new MQFunction(listenerFactory, new PublishableFunction(source, name));
	}
}
