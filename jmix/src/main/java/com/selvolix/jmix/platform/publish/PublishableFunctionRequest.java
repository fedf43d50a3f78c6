package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.core.MkvSupplyHolder;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.JmixToStringStyle;
import com.selvolix.jmix.platform.util.Const;
import com.selvolix.jmix.platform.util.SupplyList;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.mkv.MkvFunction;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.mkv_wrappers.IMkvComponent;
import com.selvolix.mkv_wrappers.IMkvPlatform;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicProtectedClassMemberNames;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Strongly typed version of MkvFunctionCallEvent
 */
@Keep
@KeepPublicProtectedClassMemberNames
public class PublishableFunctionRequest extends MkvSupplyHolder implements IPublishableFunctionRequest {

	/**
	 * Parameter separator
	 */
	private static final String SEPARATOR = ":";

	/**
	 * Default OK result
	 */
	private static final String OK_RESULT = "0" + SEPARATOR + "OK";

	/**
	 * Message to be logged on successful reply
	 */
	private static final String SENDING_REPLY = "Sending reply";

	/**
	 * API identifier
	 **/
	static final String NAME_KEY = "Name";

	/**
	 * Request identifier
	 **/
	static final String ID_KEY = "Id";

	/**
	 * Event type identifier
	 **/
	static final String EVENT_KEY = "Event";

	/**
	 * Inbound identifier
	 **/
	static final String ARROW_IN = "<--";

	/**
	 * Outbound identifier
	 **/
	static final String ARROW_OUT = "-->";

	/**
	 * Returned data identifier
	 **/
	private static final String RESULTS_KEY = "Results";

	/**
	 * Open brace
	 **/
	private static final char OPEN_BRACE = '{';

	/**
	 * Close brace
	 **/
	private static final char CLOSE_BRACE = '}';

	/**
	 * Round trip identifier
	 **/
	private static final String ROUND_TRIP_KEY = "RoundTrip";

	private final ILogger logger;

	/**
	 * The function call event received from Mkv
	 */
	private final MkvFunctionCallEvent callEvent;

	/**
	 * The function definition based on the call event
	 */
	private final IPublishableFunction function;

	/**
	 * The parameters list
	 */
	private final List<Object> params = new ArrayList<Object>();

	/**
	 * True if a reply has been sent
	 */
	private boolean replied;

	/**
	 * Total number of vararg values for this request
	 */
	private int varargCount;

	/**
	 * Creation time, used to compute the round trip
	 */
	private final long startTime;

	/**
	 * The platform to use
	 */
	private final IMkvPlatform platform;

	/**
	 * User-defined data (default null)
	 */
	private Object userData;

	/**
	 * The selected backward-compatibility mode
	 */
	private BackwardCompatibilityMode compatibilityMode = BackwardCompatibilityMode.NONE;

	/**
	 * Splits the call arguments into typed parameters and a map of vararg names. Fields before
	 * function.size() are the typed parameters; each later field is walked as either a name
	 * followed by one value, or an array header followed by its values.
	 */
	public PublishableFunctionRequest(MkvFunctionCallEvent event,
			IPublishableFunction func, IMkvPlatform platform, ILogger logger) {
		startTime = System.nanoTime();
		callEvent = event;
		function = func;
		MkvSupply callSupply = callEvent.getArgs();
		this.logger = logger;
		this.platform = platform;
		// find the total amount of parameters the function has
		int index = function.size(); // typed params count tells us where to
										// search for varargs
		// find the total amount of parameter the function CALL has
		varargCount = callSupply.lastIndex() + 1 - index;
		// Each scalar vararg takes two fields, a name and a value, so the map is sized for about
		// half the raw field count.
		varargs = new HashMap<String, VarargEntry>(varargCount / 2);

		// The walk stops at the first unset field. varargCount was already taken from lastIndex(),
		// so it counts raw fields (names, headers and values), not named entries.
		while (callSupply.isSet(index)) {
			try {
				// A non-string field where a name is expected means the pairing is off. The walk
				// moves one field and tries to resync.
				if (callSupply.getType(index) == MkvFieldType.STR) {
					String varArgName = String.valueOf(callSupply
							.getObject(index));
					String[] parsed;
					int increment = 2;
					boolean array = false;
					// An array header looks like "ARRAY.<name>.<size>.<type>". For example
					// "ARRAY.px.3.REAL" splits into [ARRAY, px, 3, REAL], is stored under "px",
					// and moves the index past the header and its 3 values.
					if (varArgName.startsWith(ARRAY_PREFIX)
							&& (parsed = StringUtils.split(varArgName, '.')) != null
							&& parsed.length >= 3
							&& StringUtils.isNumeric(parsed[2])) {
						// The header plus its values: a size of 3 gives an increment of 4.
						increment = Integer.parseInt(parsed[2]) + 1;
						varArgName = parsed[1];
						array = true;
					}

					// A name seen twice replaces the earlier entry, so the last occurrence wins.
					varargs.put(varArgName, new VarargEntry(index, array));
					// If size + 1 overflows and goes negative, this guard still moves the index
					// forward by at least one field, so the loop always ends.
					index += increment <= 0 ? 1 : increment;
				} else { // index has been corrupted, just increment and try
							// again
					index += 1;
				}
			} catch (MkvException e) {
				// index has been corrupted, just increment and try again
				index += 1;
			}
		}
	}

	/**
	 * Uses the platform from a new MkvImpl.
	 */
	PublishableFunctionRequest(MkvFunctionCallEvent event,
			IPublishableFunction func, ILogger logger) {
		this(event, func, new MkvImpl().getPlatform(), logger);
	}

	/**
	 * Position of a vararg's name or array header in the call supply. An index of -1 marks a name
	 * that is not present.
	 */
	private class VarargEntry {

		final boolean isArray;

		final int index;

		public VarargEntry(int index, boolean isArray) {
			this.index = index;
			this.isArray = isArray;
		}

		public VarargEntry(int index) {
			this(index, false);
		}

		public boolean isArray() {
			return isArray;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Renders every field as "{value}" one after another, for example "{0:OK}{qty}{5}". The
	 * checked exception is rethrown unchecked because this is called inside the logging chain.
	 */
	private StringBuilder toBraceString(MkvSupply callSupply) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			for (int index = callSupply.firstIndex(); index >= 0; index = callSupply
					.nextIndex(index)) { // for each
											// element
				stringBuilder.append(OPEN_BRACE)
						.append(callSupply.getObject(index))
						.append(CLOSE_BRACE);
			}
			return stringBuilder;
		} catch (MkvException e) {
			throw new MkvRuntimeException(e);
		}
	}

	/**
	 * @return The mkv function call event
	 */
	protected final MkvFunctionCallEvent getFunctionCallEvent() {
		return callEvent;
	}

	/**
	 * @return The publisher caller
	 */
	@Override
	public final String getCaller() {
		return getFunctionCallEvent().getCaller();
	}

	/**
	 * @return The id of the call event
	 */
	@Override
	public final int getId() {
		return getFunctionCallEvent().getId();
	}

	/**
	 * @return The function registered in the call event
	 */
	@Override
	public final IPublishableFunction getFunction() {
		return function;
	}

	// *************************** Parameters
	// *******************************/

	/**
	 * Check if parameter is declared by the function
	 * 
	 * @param parameterName
	 * @throws MkvException
	 */
	private void checkParamDefined(String parameterName) throws MkvException {
		if (!function.isParamDefined(parameterName)) {
			throw new MkvException("No such parameter defined - "
					+ parameterName);
		}
	}

	/**
	 * Rejects any index at or past the typed parameter count, so varargs cannot be read through
	 * the typed getters.
	 */
	private void checkIndex(int parameterIndex) throws MkvException {
		if (parameterIndex >= valuesSize()) {
			throw new MkvException("Wrong index");
		}
	}

	/**
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 */
	@Override
	public final Object getValue(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		return getFunctionCallEvent().getArgs().getObject(parameterIndex);
	}

	/**
	 * Get the parameter value as a to double
	 * 
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 */
	@Override
	public final double getDouble(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		return getFunctionCallEvent().getArgs().getDouble(parameterIndex);
	}

	/**
	 * Get the parameter value as an int
	 * 
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 */
	@Override
	public final int getInt(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		return getFunctionCallEvent().getArgs().getInt(parameterIndex);
	}

	/**
	 * Get the parameter value as a String
	 * 
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 */
	@Override
	public final String getString(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		return getFunctionCallEvent().getArgs().getString(parameterIndex);
	}

	/**
	 * Get the parameter value as a java.util.Date (time only)
	 * 
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final Date getTime(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		Calendar calendar = Calendar.getInstance();
		// Non-lenient, so out-of-range date or time fields make getTime() throw instead of rolling
		// over. That error is reported as an invalid supply.
		calendar.setLenient(false);
		int timeInt = getFunctionCallEvent().getArgs().getInt(parameterIndex);
		MkvSupplyUtils.setMkvTime(calendar, timeInt);
		try {
			return calendar.getTime();
		} catch (Exception e) {
			throw new MkvInvalidSupplyException(
					"Unable to parse provided time: " + timeInt, e);
		}
	}

	/**
	 * Get the parameter value as a java.util.Date (date only)
	 * 
	 * @param parameterIndex
	 *            The 0 based parameter index
	 * 
	 * @return The parameter value
	 * @throws MkvException
	 *             If the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final Date getDate(int parameterIndex) throws MkvException {
		checkIndex(parameterIndex);
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		int dateInt = getFunctionCallEvent().getArgs().getInt(parameterIndex);
		MkvSupplyUtils.setMkvDate(calendar, dateInt);
		try {
			return calendar.getTime();
		} catch (Exception e) {
			throw new MkvInvalidSupplyException(
					"Unable to parse provided date: " + dateInt, e);
		}
	}

	/**
	 * Get the parameter value by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final Object getValue(String parameterName) throws MkvException {
		checkParamDefined(parameterName);

		return getValue(function.getParamIndex(parameterName));
	}

	/**
	 * Get the parameter value (as a double) by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final double getDouble(String parameterName) throws MkvException {
		checkParamDefined(parameterName);
		return getFunctionCallEvent().getArgs().getDouble(
				function.getParamIndex(parameterName));
	}

	/**
	 * Get the parameter value (as an int) by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final int getInt(String parameterName) throws MkvException {
		checkParamDefined(parameterName);
		return getInt(function.getParamIndex(parameterName));
	}

	/**
	 * Get the parameter value (as a String) by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final String getString(String parameterName) throws MkvException {
		checkParamDefined(parameterName);
		return getString(function.getParamIndex(parameterName));
	}

	/**
	 * Get the parameter value (as a Date) by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final Date getDate(String parameterName) throws MkvException {
		checkParamDefined(parameterName);
		return getDate(function.getParamIndex(parameterName));
	}

	/**
	 * Get the parameter value (as a time) by its name
	 * 
	 * @param parameterName
	 *            The parameter name as reported in the function signature
	 *            passed at creation time
	 * @return The parameter value
	 * @throws MkvException
	 *             if the value is not defined or if the value is not provided
	 *             in a suitable MKV format
	 */
	@Override
	public final Date getTime(String parameterName) throws MkvException {
		checkParamDefined(parameterName);
		return getTime(function.getParamIndex(parameterName));
	}

	// *************************** Varargs *******************************/

	/**
	 * @return The number of parameters of this function
	 */
	@Override
	public final int valuesSize() {
		return function.size();
	}

	/**
	 * @return The number of vrargs provided at this call
	 */
	@Override
	public final int varargSize() {
		return varargCount;
	}

	/**
	 * Check if a vararg is specified for a certain call
	 * 
	 * @param varargName
	 *            The vararg name to check
	 * @return True if the value has been specified in the call
	 */
	@Override
	public final boolean isVarargDefined(String varargName) {
		VarargEntry entry = findVararg(varargName);

		// An array counts as defined once its header is found. A scalar also needs a value field
		// after its name.
		if (entry.getIndex() >= 0) {
			if (!entry.isArray()) {
				try {
					getVarargIndex(varargName);
				} catch (MkvException e) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private final Map<String, VarargEntry> varargs;

	private VarargEntry findVararg(String varargName) {

		VarargEntry existing = varargs.get(varargName);
		// A missing name gives a -1 entry instead of null, so callers only need to check the
		// index.
		return existing == null ? new VarargEntry(-1) : existing;
	}

	/**
	 * A scalar vararg's value is the field right after its name. Array names are refused here, so
	 * every scalar vararg getter throws for them.
	 */
	private int getVarargIndex(String varargName) throws MkvException {
		MkvSupply callSupply = getFunctionCallEvent().getArgs();
		VarargEntry entry = findVararg(varargName);
		int index = entry.getIndex();
		if (!entry.isArray() && index >= 0
				&& callSupply.nextIndex(index) != -1) {
			return callSupply.nextIndex(index);
		} else {
			throw new MkvException("No vararg value for - " + varargName);
		}
	}

	/**
	 * Get the vararg by its index
	 * 
	 * @param parameterIndex
	 *            The 0 based index
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final Object getVarargValue(int parameterIndex) throws MkvException {
		// The index is a raw field position counted from the first field after the typed
		// parameters. Position 0 is therefore the first vararg name, not its value. The only check
		// is that at least one vararg field exists.
		if (varargSize() == 0) {
			throw new MkvException("No Varargs.");
		} else {
			return callEvent.getArgs().getObject(parameterIndex + function.size());
		}
	}

	/**
	 * Get the vararg by its name
	 * 
	 * @param valueAsParameterName
	 *            The vararg parameter name (not the value)
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final Object getVarargValue(String valueAsParameterName)
			throws MkvException {
		return callEvent.getArgs().getObject(getVarargIndex(valueAsParameterName));
	}

	/**
	 * Get the vararg String value
	 * 
	 * @param valueAsParameterName
	 *            The vararg parameter name (not the value)
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final String getVarargString(String valueAsParameterName)
			throws MkvException {
		return callEvent.getArgs().getString(getVarargIndex(valueAsParameterName));
	}

	/**
	 * Get the vararg int value
	 * 
	 * @param valueAsParameterName
	 *            The vararg parameter name (not the value)
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final int getVarargInt(String valueAsParameterName)
			throws MkvException {
		return callEvent.getArgs().getInt(getVarargIndex(valueAsParameterName));
	}

	/**
	 * Get the vararg double value
	 * 
	 * @param valueAsParameterName
	 *            The vararg parameter name (not the value)
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final double getVarargDouble(String valueAsParameterName)
			throws MkvException {
		int paramIndex = getVarargIndex(valueAsParameterName);
		double returnValue;
		try {
			returnValue = callEvent.getArgs().getDouble(paramIndex);
		} catch (MkvException e) {
			// A value that cannot be read as a double is retried as an int, so int-typed varargs
			// also come back widened to double.
			returnValue = callEvent.getArgs().getInt(paramIndex);
		}
		return returnValue;
	}

	/**
	 * Get the vararg date value
	 * 
	 * @param valueAsParameterName
	 *            The vararg parameter name (not the value)
	 * @return The vararg value
	 * @throws MkvException
	 *             If no value has been specified at this index
	 */
	@Override
	public final Date getVarargDate(String valueAsParameterName)
			throws MkvException {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		int dateInt = callEvent.getArgs().getInt(getVarargIndex(valueAsParameterName));
		MkvSupplyUtils.setMkvDate(calendar, dateInt);
		try {
			return calendar.getTime();
		} catch (Exception e) {
			throw new MkvInvalidSupplyException(
					"Unable to parse provided date: " + dateInt, e);
		}
	}

	/**
	 * Helper constant
	 */
	private static final String ARRAY_PREFIX = "ARRAY.";

	/**
	 * Writes the same layout the constructor parses: the header "ARRAY.<name>.<size>.<type>", then
	 * one entry per value. Three REAL values for "px" add four entries to params.
	 */
	private <T> PublishableFunctionRequest addArrayParam(
			String parameterName, List<T> values, MkvFieldType type) {
		params.add(new StringBuilder(ARRAY_PREFIX).append(parameterName)
				.append('.').append(values.size()).append('.').append(type));
		for (T value : values) {
			params.add(value);
		}
		return this;
	}

	/**
	 * Like addArrayParam, but each date is first encoded to an int by the given encoder, matching
	 * how dates and times are read back as ints.
	 */
	private PublishableFunctionRequest addDateArrayParam(
			String parameterName, List<Date> values, MkvFieldType type, DateEncoder getter) {
		params.add(new StringBuilder(ARRAY_PREFIX).append(parameterName)
				.append('.').append(values.size()).append('.').append(type));
		for (Date value : values) {
			params.add(getter.encode(value));
		}
		return this;
	}

	private <T> List<T> getVarargList(String valueAsParameterName,
			MkvFieldType type) throws MkvException {
		List<T> list = findVarargList(valueAsParameterName, type);
		if (list != null) {
			return list;
		} else {
			throw new MkvException("No such list parameter or size not specified "
					+ valueAsParameterName);
		}
	}

	/**
	 * Returns null when the name is unknown, is not an array, or its header does not start with
	 * the expected prefix. getVarargList turns that null into an exception.
	 */
	private <T> List<T> findVarargList(String valueAsParameterName,
			MkvFieldType type) throws MkvException {
		MkvSupply callSupply = getFunctionCallEvent().getArgs();
		String enrichedVarargnamePrefix = new StringBuilder(ARRAY_PREFIX)
				.append(valueAsParameterName).append('.').toString();
		VarargEntry entry = findVararg(valueAsParameterName);
		int index = entry.getIndex();
		if (entry.isArray() && index >= 0) {
			String varArgName = String.valueOf(callSupply.getObject(index));

			String[] parsed = StringUtils.split(varArgName, '.');
			if (varArgName.startsWith(enrichedVarargnamePrefix)) {
				// The type is only checked when the header has a fourth part. A three-part header
				// is accepted for any requested type.
				if (parsed.length == 4 && type != null
						&& !type.toString().equals(parsed[3])) {
					throw new MkvException("Incompatible Array type "
							+ parsed[3]);
				}
				// A read-only list over the supply. It starts at the first value after the header
				// and holds the size stated in the header.
				return Collections.unmodifiableList(new SupplyList<T>(callEvent
						.getArgs(), index + 1, Integer.parseInt(parsed[2]),
						toListMode(type)));
			}
		}
		return null;
	}

	private SupplyList.ConversionMode toListMode(MkvFieldType type) {
		// 3 and 4 are the int codes of the DATE and TIME field types
		switch (type.intValue()) {
		case 3:
			return SupplyList.ConversionMode.DATE;
		case 4:
			return SupplyList.ConversionMode.TIME;
		default:
			return SupplyList.ConversionMode.ANY;
		}
	}

	@Override
	public final List<Integer> getVarargIntList(String valueAsParameterName)
			throws MkvException {
		return getVarargList(valueAsParameterName, MkvFieldType.INT);
	}

	@Override
	public final List<Double> getVarargDoubleList(String valueAsParameterName)
			throws MkvException {
		return getVarargList(valueAsParameterName, MkvFieldType.REAL);
	}

	@Override
	public final List<String> getVarargStringList(String valueAsParameterName)
			throws MkvException {
		return getVarargList(valueAsParameterName, MkvFieldType.STR);
	}

	@Override
	public final List<Date> getVarargDateList(String valueAsParameterName)
			throws MkvException {
		return getVarargList(valueAsParameterName, MkvFieldType.DATE);
	}

	@Override
	public final List<Date> getVarargTimeList(String valueAsParameterName)
			throws MkvException {
		return getVarargList(valueAsParameterName, MkvFieldType.TIME);
	}

	@Override
	public final Date getVarargTime(String valueAsParameterName)
			throws MkvException {
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		int timeInt = callEvent.getArgs().getInt(getVarargIndex(valueAsParameterName));
		MkvSupplyUtils.setMkvTime(calendar, timeInt);
		try {
			return calendar.getTime();
		} catch (Exception e) {
			throw new MkvInvalidSupplyException(
					"Unable to parse provided time: " + timeInt, e);
		}
	}

	/**
	 * Results by position are not supported; only named results can be set.
	 */
	@Override
	public final IPublishableFunctionRequest setResult(int index, int value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final IPublishableFunctionRequest setResult(int index, double value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final IPublishableFunctionRequest setResult(int index, String value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Named results go into params as consecutive name and value entries. Both the reply supply
	 * and buildResultString depend on that pairing.
	 */
	private void addResultParam(String parameterName, Object value) {
		if (replied) {
			throw new IllegalStateException(
					"No parameter can be set once result has been supplied.");
		}
		params.add(parameterName);
		params.add(value);
	}

	@Override
	public final IPublishableFunctionRequest setResult(String parameterName,
			int value) {
		addResultParam(parameterName, value);
		return this;
	}

	@Override
	public final IPublishableFunctionRequest setResult(String parameterName,
			double value) {
		addResultParam(parameterName, value);
		return this;
	}

	@Override
	public final IPublishableFunctionRequest setResult(String parameterName,
			String value) {
		addResultParam(parameterName, value);
		return this;
	}

	@Override
	public final PublishableFunctionRequest setIntListResult(
			String parameterName, List<Integer> values) {
		// In backward-compatible mode, buildResultString reads params as name/value pairs. An
		// array header followed by its values would break that pairing, so list results are
		// refused here.
		if (isBackwardCompatible()) {
			throw new IllegalStateException("Backward-compatibility mode enabled");
		}
		return addArrayParam(parameterName, values, MkvFieldType.INT);
	}

	@Override
	public final PublishableFunctionRequest setDoubleListResult(
			String parameterName, List<Double> values) {
		if (isBackwardCompatible()) {
			throw new IllegalStateException("Backward-compatibility mode enabled");
		}
		return addArrayParam(parameterName, values, MkvFieldType.REAL);
	}

	@Override
	public final PublishableFunctionRequest setStringListResult(
			String parameterName, List<String> values) {
		if (isBackwardCompatible()) {
			throw new IllegalStateException("Backward-compatibility mode enabled");
		}
		return addArrayParam(parameterName, values, MkvFieldType.STR);
	}
	
	private interface DateEncoder {
		
		public int encode(Date date);
		
	}
	
	private class MkvDateEncoder implements DateEncoder {

		@Override
		public int encode(Date date) {
			return  MkvSupplyUtils.getMkvDate(date);
		}
		
	}
	
	private class MkvTimeEncoder implements DateEncoder {

		@Override
		public int encode(Date date) {
			return MkvSupplyUtils.getMkvTime(date);
		}
		
	}
	
	@Override
	public IPublishableFunctionRequest setDateListResult(String parameterName,
			List<Date> values) {
		if (isBackwardCompatible()) {
			throw new IllegalStateException("Backward-compatibility mode enabled");
		}
		return addDateArrayParam(parameterName, values, MkvFieldType.DATE, new MkvDateEncoder());
	}

	@Override
	public IPublishableFunctionRequest setTimeListResult(String parameterName,
			List<Date> values) {
		if (isBackwardCompatible()) {
			throw new IllegalStateException("Backward-compatibility mode enabled");
		}
		return addDateArrayParam(parameterName, values, MkvFieldType.TIME, new MkvTimeEncoder());
	}

	/**
	 * The result is set before the flag. If setResult throws, isReplied() stays false. The round
	 * trip logged is in nanoseconds since this request was built.
	 */
	private void sendReply(MkvSupply sendSupply) throws MkvException {
		callEvent.setResult(sendSupply);
		replied = true;

		logger
				.key(
						"PublishableFunction")
				.action(
						SENDING_REPLY)
				.token(
						EVENT_KEY, ARROW_OUT)
				.token(ID_KEY, callEvent.getId())
				.token(
						NAME_KEY, function)
				.token(
						RESULTS_KEY,
						toBraceString(sendSupply))
				.token(
						ROUND_TRIP_KEY,
						System.nanoTime()
								- startTime).end();
	}

	/**
	 * For example, code 5 and message "bad" give "5:bad" as the first field, followed by any named
	 * results.
	 */
	@Override
	public final void replyError(int code, String message) throws MkvException {
		String errorResult = code + SEPARATOR + message;
		String mainResult;
		if (isBackwardCompatible()) {
			mainResult = buildResultString(errorResult, params);
		} else {
			mainResult = errorResult;
		}
		// The status is inserted only after buildResultString has read params. Inserting it
		// earlier would shift the name/value pairs by one. The reply's first field is always
		// "code:message", possibly with extra text.
		params.add(0, mainResult);
		sendReply(MkvSupplyFactory.create(params.toArray()));
	}

	@Override
	public final void replyOk() throws MkvException {
		String mainResult;
		if (isBackwardCompatible()) {
			mainResult = buildResultString(OK_RESULT, params);
		} else {
			mainResult = OK_RESULT;
		}
		params.add(0, mainResult);
		sendReply(MkvSupplyFactory.create(params.toArray()));
	}

	boolean isBackwardCompatible() {
		return compatibilityMode == BackwardCompatibilityMode.NEW_AND_BACKWARD;
	}

	/**
	 * Renders the named results as text after the status. For example, "0:OK" with params [qty, 5]
	 * gives "0:OK -Result { -qty {5}}".
	 */
	String buildResultString(String mainResult, List<?> values) {
		String result;
		// With no complete name/value pair, the status is returned unchanged.
		if (values.size() < 2) {
			result = mainResult;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(mainResult);

			sb.append(" -Result {");
			// A trailing unpaired entry is skipped. The loop only reads while both the name and
			// the value exist.
			for (int index = 0; index + 1 < values.size(); index = index + 2) {
				String parameterName = (String) values.get(index);
				Object parameterValue = values.get(index + 1);
				sb.append(" -").append(parameterName);
				sb.append(" {").append(parameterValue).append("}");
			}
			sb.append("}");
			result = sb.toString();
		}
		return result;
	}

	@Override
	public final String toString() {
		ToStringBuilder toStringBuilder = new ToStringBuilder(this,
				new JmixToStringStyle());
		StringBuilder toStringTmp = new StringBuilder();
		MkvFunction eventFunction = callEvent.getFunction();
		MkvSupply callSupply = callEvent.getArgs();

		// Typed parameters are listed first, then every raw vararg field as VarArg0, VarArg1 and
		// so on. A read error ends the listing but keeps what was already built.
		try {
			for (int index = 0; index < valuesSize(); index++) {

				toStringTmp.append(eventFunction.getArgName(index)).append(" ")
						.append(callSupply.getType(index).toString())
						.append(" ").append(getValue(index));
				toStringBuilder.append(toStringTmp);
				toStringTmp.setLength(0);
			}
			for (int index = 0; index < varargSize(); index++) {
				toStringTmp.append("VarArg").append(index)
						.append(" ")
						.append(callSupply.getType(index + valuesSize()).toString())
						.append(" ").append(getVarargValue(index));
				toStringBuilder.append(toStringTmp);
				toStringTmp.setLength(0);
			}

		} catch (MkvException e) {
			toStringBuilder.append(" - Error in toString() method").append(
					e.getLocalizedMessage());
		}
		return toStringBuilder.toString();
	}

	@Override
	public final boolean isReplied() {

		return replied;
	}

	@Override
	public final IMkvComponent getCallerComponent() {
		return platform.getComponent(getCaller());
	}

	@Override
	public final IPublishableFunctionRequest reply(IFunctionCallResult result)
			throws MkvException {
		// Only an MkvSupplyHolder result is accepted. Its supply is copied into this holder and
		// sent as it is, and any values added through setResult or the list setters are not part
		// of it.
		if (result instanceof MkvSupplyHolder) {
			super.copySupply((MkvSupplyHolder) result);
			sendReply(super.getMkvSupply());
			return this;
		} else {
			throw new IllegalArgumentException(
					"This method is invocable only implementations of MkvSupplyHolder");
		}
	}

	@Override
	public final Object getUserData() {
		return userData;
	}

	@Override
	public final void setUserData(Object data) {
		userData = data;
	}

	@Override
	public void setBackwardCompatibility(BackwardCompatibilityMode mode) {
		// A null mode falls back to NONE.
		this.compatibilityMode = mode != null ? mode
				: BackwardCompatibilityMode.NONE;
	}

	@Override
	public Iterator<Pair<String, Object>> iterator() {

		return new ParamIterator();
	}

	/**
	 * Walks the varargs as name/value pairs or arrays. position is a raw field offset from the
	 * first vararg field, just like getVarargValue(int).
	 */
	class ParamIterator implements Iterator {

		int position;

		public ParamIterator() {
			position = 0;
		}

		@Override
		public boolean hasNext() {

			// Compares the raw field offset with the raw vararg field count, not with the number
			// of pairs.
			return position < varargSize();
		}

		public Pair<String, Object> nextPair() {
			String paramName = null;
			Object paramValue = null;
			int size = -1;
			try {
				paramName = String.valueOf(getVarargValue(position));
				Object[] tokens = com.selvolix.jmix.platform.util.StringUtils.split(paramName);
				// A null result from split means the field is a plain name. Otherwise the tokens
				// hold the name, the size and the data type of an array header.
				if (tokens == null) {
					paramValue = getVarargValue(position + 1);
					position = position + 2;
				} else {
					paramName = (String) tokens[0];
					size = (Integer) tokens[1];
					Const.DataType type = (Const.DataType) tokens[2];
					switch (type) {
					case INT:
						paramValue = getVarargIntList(paramName);
						break;
					case DATE:
						paramValue = getVarargDateList(paramName);
						break;
					case TIME:
						paramValue = getVarargTimeList(paramName);
						break;
					case REAL:
						paramValue = getVarargDoubleList(paramName);
						break;
					case STR:
						paramValue = getVarargStringList(paramName);
						break;
					default:
						throw new RuntimeException();

					}
					// Moves past the header and its values: a size of 3 moves 4 fields.
					position = position + size + 1;
				}
			} catch (MkvException e) {
				// On a read error, the fields are skipped as if read and null is returned, so
				// next() can yield null. Before the size is known (size = -1), the skip is 2
				// fields.
				position = position + Math.max(size + 1, 2);
				return null;
			}
			return new Pair<String, Object>(paramName, paramValue);
		}

		@Override
		public void remove() {

			throw new UnsupportedOperationException("Not yet implemented");
		}

		@Override
		public Object next() {
			return nextPair();
		}

	}
}
