/*
 * Builds each incoming function request and logs it once on creation, with the event id, function,
 * caller component and the request itself as parameters. The shared logger is also passed into
 * every request it creates.
 */
package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.events.MkvFunctionCallEvent;

class LoggingRequestFactory implements IPublishableFunctionRequestFactory {
	
	private final ILogger logger;
	private static final String PARAMS_KEY = "Params";
	private static final String INCOMING_REQUEST_ACTION = "Incoming request";
	
	public LoggingRequestFactory(ILogger logger) {
		this.logger = logger;
	}

	@Override
	public final IPublishableFunctionRequest create(MkvFunctionCallEvent event, IPublishableFunction function) {
		// The request is built before the log call so that the request itself can be written as
		// the Params token of the log entry.
		PublishableFunctionRequest request = new PublishableFunctionRequest(event, function, logger);
		logger
			.key("PublishableFunction")
			.action(INCOMING_REQUEST_ACTION)
			.token("Event", "<--")
			.token("Id", event.getId())
			.token("Name", function)
			.token("Comp", event.getCaller())
			.token(PARAMS_KEY, request)
		.end();
		
		return request;
	}
}
