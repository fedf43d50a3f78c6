/*
 * Receives the reply to one sent function call, logs it with its round-trip time, and passes a
 * FunctionCallResult to each registered result listener. One instance is made per call:
 * construction starts the clock, and onResult or onError sets the end time. The listener set is
 * the caller's shared set, read at delivery time rather than copied.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultParser;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.events.MkvFunctionCallListener;
import com.selvolix.mkv.exceptions.MkvException;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

class FunctionCallListener implements MkvFunctionCallListener {

	private final ILogger logger;
	private final Set<IFunctionCallResultListener> listeners;
	private final long startTime;
	private long endTime;
	private final Object userData;
	private final IFunctionCallResultParser resultParser;
	private final IFunctionCallParametersParser paramsParser;

	/**
	 * Defaults the parameters parser to VarArgParametersParser.
	 */
	public FunctionCallListener(ILogger logger,
			Set<IFunctionCallResultListener> listeners,
			IFunctionCallResultParser resultParser, Object userData) {
		this(logger, listeners, resultParser, new VarArgParametersParser(), userData);
	}

	public FunctionCallListener(ILogger logger,
			Set<IFunctionCallResultListener> listeners,
			IFunctionCallResultParser resultParser,
			IFunctionCallParametersParser paramParser, Object userData) {
		this.logger = logger;
		this.listeners = listeners;
		this.paramsParser = paramParser;
		this.userData = userData;
		this.resultParser = resultParser;
		// Round trip is measured in milliseconds from here; FunctionCallImpl constructs this
		// listener just before callWithId.
		startTime = System.currentTimeMillis();
	}

	// ----------------------- Public interface ------------------------------
	@Override
	public void onError(MkvFunctionCallEvent event, byte errorCode,
			String errorMessage) {

		// The end time is set before logging so the logged round trip covers the wait for the
		// reply.
		endTime = System.currentTimeMillis();
		logFailureReply(event, errorCode, errorMessage);
		IFunctionCallResult callResult = new FunctionCallResult(event, errorCode,
				errorMessage, userData);
		// Every listener receives the same result instance, in the set's iteration order.
		for (IFunctionCallResultListener listener : listeners) {
			listener.onError(callResult);

		}
	}

	@Override
	public void onResult(MkvFunctionCallEvent event, MkvSupply result) {
		endTime = System.currentTimeMillis();
		logSuccessReply(event, result);
		// Parses the reply supply once here, before any listener is called.
		IFunctionCallResult callResult = new FunctionCallResult(event, result,
				resultParser, paramsParser, userData);
		for (IFunctionCallResultListener listener : listeners) {
			listener.onResult(callResult);
		}
	}

	// ----------------------- Public interface ------------------------------

	// ----------------------- Private interface -----------------------------

	private void logSuccessReply(MkvFunctionCallEvent event, MkvSupply result) {
		try {

			logger.key("FunctionCall")
					.action("Success Reply")
					.token("Event", FunctionCallTokens.INBOUND_MARK)
					.token("Id", event.getId())
					.token("Name", event.getFunction().getName());
			// Reads the first reply element as a header and splits it at its first colon, so
			// "0:OK" logs Error "0" and ErrorStr "OK". With no colon, StringUtils puts the whole
			// text in Error and leaves ErrorStr empty.
			String resultHeader = result.getObject(0).toString();
			logger.token("Error", StringUtils.substringBefore(resultHeader, ":"))
					.token("ErrorStr", StringUtils.substringAfter(resultHeader, ":"));
			// Remaining elements start at the index after the first and are labelled Arg<index>
			// with the supply's own index numbers.
			int i = result.nextIndex(result.firstIndex());

			StringBuilder paramsStr = new StringBuilder();
			for (; i >= 0; i = result.nextIndex(i)) {
				paramsStr.append(FunctionCallTokens.OPEN_BRACE).append("Arg").append(i).append(' ')
						.append(result.getType(i)).append(' ')
						.append(result.getObject(i))
						.append(FunctionCallTokens.CLOSE_BRACE);
			}
			logger.token("Params", paramsStr)
					.token(FunctionCallTokens.ROUND_TRIP_LABEL, endTime - startTime + " msec");
		} catch (MkvException e) {
			
			// Logging failures are logged and swallowed so listeners are still notified; finally
			// closes the record.
			logger.low(TracePriority.ERROR).throwable(e);
		} finally {
			logger.end();
		}
	}

	private void logFailureReply(MkvFunctionCallEvent event, byte errorCode,
			String errorMessage) {

		logger.key("FunctionCall").action("Failure Reply")
				.token("Event", FunctionCallTokens.INBOUND_MARK)
				.token("Id", event.getId())
				.token("Name", event.getFunction().getName())
				.token("Error", errorCode).token("ErrorStr", errorMessage)
				.token(FunctionCallTokens.ROUND_TRIP_LABEL, endTime - startTime + " msec").end();
	}
	// ----------------------- Private interface -----------------------------
}
