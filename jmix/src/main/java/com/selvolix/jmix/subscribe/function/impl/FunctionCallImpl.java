/*
 * Builds one remote function call, sends it through the Mkv publish manager, and passes its reply
 * to registered listeners. Callers fill two stores before call(): a map of named mandatory
 * parameters, and a flat ordered list of variable arguments. In that list a named entry goes in as
 * its name followed by its value, and a list goes in as an ARRAY header followed by its elements.
 * call() looks the function up by its source_id name and checks counts and types against the
 * function's declared arguments. It then lays out the mandatory values in declared order, followed
 * by the variable list, and sends them with a fresh FunctionCallListener. call() clears neither
 * store, so values carry into later calls unless a subclass clears them.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallExt;
import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultParser;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionCallListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serves both as the IFunctionCallExt builder and, through getAnonymousSetter, as the
 * INonMetaVarParameters view that appends values without names.
 */
public class FunctionCallImpl implements IFunctionCallExt,
		INonMetaVarParameters {

	private final ILogger logger;
	/**
	 * Named mandatory parameters keyed by argument name. Setting the same name again overwrites
	 * the earlier value, and call() reads the values in the function's declared order, not in
	 * insertion order.
	 */
	private final Map<String, Object> params;
	/**
	 * Flat, ordered variable-argument stream, copied as-is after the mandatory values. A named
	 * append adds two entries (name, then value), an anonymous append adds one, and a list append
	 * adds a header plus one entry per element.
	 */
	private final List<Object> varArgs;
	/**
	 * Copy-on-write set shared by reference with every FunctionCallListener this object creates.
	 * Listeners added or removed after call() therefore still affect replies not yet delivered,
	 * and iteration during delivery sees a stable snapshot.
	 */
	private final Set<IFunctionCallResultListener> listeners;
	/**
	 * Read at each call() and handed to that call's listener, so changing it later does not alter
	 * results of calls already sent.
	 */
	private Object userData;
	private final String functionName;
	private final IMkv mkv;
	private final IFunctionCallResultParser resultParser;
	private final IFunctionCallParametersParser paramsParser;

	@Deprecated
	public FunctionCallImpl(ILogger logger, IMkvFunction function) {
		// Splits the function's name at its first underscore into source and id, which the main
		// constructor joins back with an underscore. "SRC_GetPrice" gives "SRC" and "GetPrice",
		// and "A_B_C" gives "A" and "B_C". A name without an underscore gives an empty source and
		// the whole name as id, so the stored name gains a leading underscore.
		this(function.getName().substring(
				0,
				function.getName().indexOf('_') == -1 ? 0 : function
						.getName().indexOf('_')), function.getName().substring(
				function.getName().indexOf('_') + 1), logger

		);
	}

	/**
	 * Uses DefaultFunctionCallResultParser, a new MkvImpl and a VarArgParametersParser for
	 * replies.
	 */
	public FunctionCallImpl(String source, String id, ILogger logger) {
		this(source, id, new DefaultFunctionCallResultParser(), logger);
	}

	public FunctionCallImpl(String source, String id,
			IFunctionCallResultParser parser, ILogger logger) {
		this(source, id, new MkvImpl(), parser, logger);
	}

	public FunctionCallImpl(String source, String id,
			IFunctionCallResultParser parser,
			IFunctionCallParametersParser paramParser, ILogger logger) {
		this(source, id, new MkvImpl(), parser, paramParser, logger);
	}

	/**
	 * Lets subclasses supply their own IMkv, and defaults the parameters parser to
	 * VarArgParametersParser.
	 */
	protected FunctionCallImpl(String source, String id, IMkv mkv,
			IFunctionCallResultParser parser, ILogger logger) {
		this(source, id, mkv, parser, new VarArgParametersParser(), logger);

	}

	protected FunctionCallImpl(String source, String id, IMkv mkv,
			IFunctionCallResultParser parser,
			IFunctionCallParametersParser paramParser, ILogger logger) {
		this.paramsParser = paramParser;
		this.logger = logger;
		// The name looked up in call() is always source + "_" + id.
		functionName = source.concat("_").concat(id);
		this.mkv = mkv;
		params = new HashMap<String, Object>();
		varArgs = new LinkedList<Object>();
		resultParser = parser;
		listeners = new CopyOnWriteArraySet<IFunctionCallResultListener>();
	}

	// ----------------- Public interface -------------

	@Override
	public final void call() throws MkvException {
		try {
			// The function is looked up anew on every call. A null lookup aborts with
			// MkvObjectNotAvailableException before anything is built or sent.
			IMkvFunction function = mkv.getPublishManager().getMkvFunction(
					functionName);
			if (function == null) {
				throw new MkvObjectNotAvailableException();
			}
			// Count checks run first, then the per-argument loop rejects a missing name or a value
			// of the wrong Java class. Because params may hold at most the declared count, any
			// undeclared name leaves some declared argument missing and fails there.
			validateArguments(function);
			for (int i = 0; i < function.getArgNum(); ++i) {
				checkParameterPresent(function.getArgName(i));
				checkParameterType(function.getArgName(i), function.getArgType(i));
			}
			// Supply order is the declared mandatory values first, then varArgs exactly as
			// appended; the server receives positions, not the names kept in params.
			List<Object> supplyArgList = new ArrayList<Object>();
			constructFunctionSupply(supplyArgList, function);
			constructVarArgSupply(supplyArgList);
			MkvSupply supply = MkvSupplyFactory.create(supplyArgList.toArray());
			// A new listener per call captures the current userData, both parsers and the shared
			// listener set, and starts its round-trip clock here, just before sending.
			MkvFunctionCallListener listener = new FunctionCallListener(
					logger, listeners, resultParser, paramsParser, userData);
			int id = function.callWithId(supply, listener);
			// Logging follows the send because it needs the id returned by callWithId.
			logInvocation(id, function, supply);
		} catch (MkvException e) {
			logger.low(TracePriority.ERROR).throwable(e).end();
			throw e;
		}
	}

	// ----------------- Public interface -------------

	// ----------- IFunctionCall interface ------------
	// ---- Mandatory parameters ----------------------

	@Override
	public final IFunctionCall setParameter(String parameterName,
			String value) {
		// Each setter stores into params and returns this for chaining.
		params.put(parameterName, value);
		return this;
	}

	@Override
	public final IFunctionCall setParameter(String parameterName,
			Integer value) {
		params.put(parameterName, value);
		return this;
	}

	@Override
	public final IFunctionCall setParameter(String parameterName,
			Double value) {
		params.put(parameterName, value);
		return this;
	}

	@Override
	public final IFunctionCall setParameterDate(String parameterName,
			Date value) {
		// MkvSupplyUtils.getMkvDate converts the Date first, so the map holds the converted value
		// rather than the Date itself.
		params.put(parameterName, MkvSupplyUtils.getMkvDate(value));
		return this;
	}

	@Override
	public final IFunctionCall setParameterTime(String parameterName,
			Date value) {
		params.put(parameterName, MkvSupplyUtils.getMkvTime(value));
		return this;
	}

	// ---- Optional parameters ----------------------

	@Override
	public final IFunctionCall appendVarParameter(final String parameterName, String value) {
		// Adds the name, then the value, as two consecutive varArgs entries; appending ("qty", 5)
		// then ("px", 1.5) yields [qty, 5, px, 1.5].
		varArgs.add(parameterName);
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameter(final String parameterName, Integer value) {
		varArgs.add(parameterName);
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameter(final String parameterName, Double value) {
		varArgs.add(parameterName);
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameterDate(final String parameterName,
			Date value) {
		varArgs.add(parameterName);
		varArgs.add(MkvSupplyUtils.getMkvDate(value));
		return this;
	}
	@Override
	public final IFunctionCall appendVarParameterTime(final String parameterName,
			Date value) {
		varArgs.add(parameterName);
		varArgs.add(MkvSupplyUtils.getMkvTime(value));
		return this;
	}

	// Send lists as free arguments

	@Override
	public final IFunctionCall appendStringListVarParameter(String parameterName,
			final List<String> value) {
		// Encodes the list as one header "ARRAY.<name>.<size>.<type>" followed by each element in
		// list order. For name "ids" and ["a", "b"], the entries are the header with size 2 and
		// the string form of MkvFieldType.STR, then "a" and "b". An empty list adds only a header
		// with size 0.
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.STR);
		for (String v : value) {
			varArgs.add(v);
		}
		return this;
	}

	@Override
	public final IFunctionCall appendIntegerListVarParameter(String parameterName,
			final List<Integer> value) {
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.INT);
		for (Integer v : value) {
			varArgs.add(v);
		}
		return this;
	}

	@Override
	public final IFunctionCall appendDoubleListVarParameter(String parameterName,
			final List<Double> value) {
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.REAL);
		for (Double v : value) {
			varArgs.add(v);
		}
		return this;
	}

	@Override
	public final IFunctionCall appendDateListVarParameter(
			String parameterName, List<Date> value) {
		// Converts each element with getMkvDate but tags the header with MkvFieldType.INT, whereas
		// appendDateListVarParameterAsIONDates tags the same values as DATE.
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.INT);
		for (Date v : value) {
			varArgs.add(MkvSupplyUtils.getMkvDate(v));
		}
		return this;
	}

	@Override
	public final IFunctionCall appendTimeListVarParameter(
			String parameterName, List<Date> value) {
		// Converts each element with getMkvTime and tags the header with MkvFieldType.INT;
		// appendTimeListVarParameterAsIONTimes tags the same values as TIME.
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.INT);
		for (Date v : value) {
			varArgs.add(MkvSupplyUtils.getMkvTime(v));
		}
		return this;
	}

	// Send lists of ION dates
	@Override
	public final IFunctionCallExt appendDateListVarParameterAsIONDates(
			final String parameterName, final List<Date> value) {
		// Same conversion as appendDateListVarParameter, but the header carries MkvFieldType.DATE.
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.DATE);
		for (Date v : value) {
			varArgs.add(MkvSupplyUtils.getMkvDate(v));
		}
		return this;
	}

	// Send lists of ION times
	@Override
	public final IFunctionCallExt appendTimeListVarParameterAsIONTimes(
			final String parameterName, final List<Date> value) {
		// Same conversion as appendTimeListVarParameter, but the header carries MkvFieldType.TIME.
		varArgs.add("ARRAY." + parameterName + "." + value.size() + "." + MkvFieldType.TIME);
		for (Date v : value) {
			varArgs.add(MkvSupplyUtils.getMkvTime(v));
		}
		return this;
	}

	
	// ----------- IFunctionCall interface ------------

	// ----------- IFunctionCallExt interface ---------

	@Override
	public final void addListener(IFunctionCallResultListener listener) {
		// The set ignores a duplicate registration, so a listener is notified once per reply.
		listeners.add(listener);
	}

	@Override
	public final void removeListener(
			IFunctionCallResultListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final void setUserData(Object userdata) {
		userData = userdata;
	}

	@Override
	public final INonMetaVarParameters getAnonymousSetter() {
		return this;
	}

	// ----------- IFunctionCallExt interface ---------

	// ----------- INonMetaVarParameters interface ----

	@Override
	public final IFunctionCall appendVarParameter(String value) {
		// Adds the value alone, with no preceding name entry.
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameter(Integer value) {
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameter(Double value) {
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall appendVarParameterDate(
			Date value) {
		varArgs.add(MkvSupplyUtils.getMkvDate(value));
		return this;
	}
	@Override
	public final IFunctionCall appendVarParameterTime(
			Date value) {
		varArgs.add(MkvSupplyUtils.getMkvTime(value));
		return this;
	}

	// Sending anonymous arguments
	@Override
	public final IFunctionCall appendVarParameter(Object value) {
		// Accepts any object; varArgs never pass through checkParameterType, so this class does
		// not check the value's type.
		varArgs.add(value);
		return this;
	}

	@Override
	public final IFunctionCall setParameter(String parameterName,
			Object value) {
		// Object-typed values skip compile-time typing, but call() still rejects a value whose
		// class does not match a checked type code.
		params.put(parameterName, value);
		return this;
	}

	// Sending named arguments
	@Override
	public final IFunctionCall appendVarParameter(final String parameterName,
			Object value) {
		varArgs.add(parameterName);
		varArgs.add(value);
		return this;
	}

	// ----------- INonMetaVarParameters interface ----

	@Override
	public final String getName() {
		return functionName;
	}

	/**
	 * Lets subclasses reset params; call() never clears them itself.
	 */
	protected void clearParameters() {
		params.clear();
	}

	protected void clearVarArgs() {
		varArgs.clear();
	}

	// --------------- Private part --------------------
	private void validateArguments(IMkvFunction function) throws MkvException {
		// Three count rules apply. More named parameters than declared arguments fails, varArgs on
		// a function that is not var-arg fails, and fewer named parameters together with varArgs
		// fails. For example, 2 params plus 1 var arg against 3 declared arguments is rejected
		// here. Fewer named parameters without varArgs passes here and fails later in
		// checkParameterPresent.
		final int functionNumOfMandatoryArg = function.getArgNum();
		final int userNumOfMandatoryArg = params.size();
		final int userNumOfVarArg = varArgs.size();
		if (userNumOfMandatoryArg > functionNumOfMandatoryArg) {
			throw new MkvException(
					"Function was called with more parameters than required: {"
							+ userNumOfMandatoryArg + "} instead of {"
							+ functionNumOfMandatoryArg + "}");
		}
		if (!function.isVarArg() && userNumOfVarArg > 0) {
			throw new MkvException(
					"Function does not support variable arguments but some variable arguments are provided.");
		}
		if (userNumOfMandatoryArg < functionNumOfMandatoryArg
				&& userNumOfVarArg > 0) {
			throw new MkvException(
					"Function was called with less parameter than required {"
							+ userNumOfMandatoryArg + "} instead of {"
							+ functionNumOfMandatoryArg
							+ "}, and also some variable arguments were specified {"
							+ userNumOfVarArg + "}");
		}
	}

	private void checkParameterPresent(String functionArgName)
			throws MkvException {
		// Uses containsKey, so a name set to null counts as present; that null then fails the type
		// check for every checked code.
		if (!params.containsKey(functionArgName)) {
			throw new MkvException("Required parameter {" + functionArgName
					+ "} not found");
		}
	}

	private void checkParameterType(String functionArgName,
			MkvFieldType functionArgType) throws MkvException {
		Object userArgValue = params.get(functionArgName);
		// Switch on the numeric field type code
		switch (functionArgType.intValue()) {
		case 2:
			if (!(userArgValue instanceof Integer)) {
				throw new MkvException("Function parameter {"
						+ functionArgName
						+ "} does not match server parameter type {Integer}");
			}
			break;
		case 1:
			if (!(userArgValue instanceof Double)) {
				throw new MkvException("Function parameter {"
						+ functionArgName
						+ "} does not match server parameter type {Double}");
			}
			break;
		case 0:
			if (!(userArgValue instanceof String)) {
				throw new MkvException("Function parameter {"
						+ functionArgName
						+ "} does not match server parameter type {String}");
			}
			break;
		case 3:
			if (!(userArgValue instanceof Integer)) {
				throw new MkvException("Function parameter {"
						+ functionArgName
						+ "} does not match server parameter type {Date}");
			}
			break;
		case 4:
			if (!(userArgValue instanceof Integer)) {
				throw new MkvException("Function parameter {"
						+ functionArgName
						+ "} does not match server parameter type {Date}");
			}
			break;
		default:
			break;
		}
	}

	private void constructFunctionSupply(List<Object> supplyArgList,
			IMkvFunction function) {
		logger.high().action("Entering constructFunctionSupply()").end();
		// Takes values by declared argument index, so the map's own iteration order does not
		// matter; validation has already confirmed every name is present.
		for (int i = 0; i < function.getArgNum(); ++i) {
			String argName = function.getArgName(i);
			Object argValue = params.get(argName);
			supplyArgList.add(argValue);
		}
		logger.high().action("Exiting constructFunctionSupply()").end();
	}

	private void constructVarArgSupply(List<Object> supplyArgList) {
		logger.high().action("Entering constructVarArgFunctionSupply()").end();
		// Appends varArgs unchanged, without checking name/value pairing.
		supplyArgList.addAll(varArgs);
		logger.high().action("Exiting constructVarArgFunctionSupply()").end();
	}

	private void logInvocation(int id, IMkvFunction function, MkvSupply supply) {
		try {
			// Builds one log record by walking the supply with firstIndex/nextIndex until the
			// index turns negative. Indices below the declared argument count are logged as {name
			// type value}, the rest as {VarArgN type value} with N counted from zero. With 2
			// declared arguments and 3 var args, indices 2, 3 and 4 are logged as VarArg0, VarArg1
			// and VarArg2.
			logger.key("FunctionCall")
					.action("Invoking")
					.token("Event", FunctionCallTokens.OUTBOUND_MARK)
					.token("Id", id).token("Name", function.getName());
			StringBuilder paramsStr = new StringBuilder();
			int i = supply.firstIndex();
			int mandatoryArgNum = function.getArgNum();
			for (; i < mandatoryArgNum && i >= 0; i = supply.nextIndex(i)) {
				paramsStr.append(FunctionCallTokens.OPEN_BRACE)
						.append(function.getArgName(i)).append(' ')
						.append(supply.getType(i)).append(' ')
						.append(supply.getObject(i))
						.append(FunctionCallTokens.CLOSE_BRACE);
			}
			logger.token("Params", paramsStr.toString());
			// Reuses the builder for the var-arg part; the second loop continues from the index
			// where the first stopped.
			paramsStr.setLength(0);
			for (; i >= 0; i = supply.nextIndex(i)) {
				paramsStr.append(FunctionCallTokens.OPEN_BRACE).append("VarArg")
						.append(i - mandatoryArgNum).append(' ')
						.append(supply.getType(i)).append(' ')
						.append(supply.getObject(i))
						.append(FunctionCallTokens.CLOSE_BRACE);
			}
			logger.token("VarParameters", paramsStr);
		} catch (MkvException e) {
			logger.low(TracePriority.ERROR).throwable(e);
		} finally {
			logger.end();
		}
	}

}
