/*
 * Wraps one function call reply for result listeners: either a successful reply supply, or an
 * error code and message. For a supply, a SupplyParser built from the given result and parameters
 * parsers parses it once in the constructor. Every typed getter, indexed getter, size and iterator
 * then delegates to that parser. The error code is the parser's return code when the parse is
 * valid and Integer.MIN_VALUE otherwise, and any non-zero code counts as an error.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.core.MkvSupplyHolder;
import com.selvolix.jmix.subscribe.function.IFunctionCallParametersParser;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultParser;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.impl.MkvFunctionImpl;
import com.selvolix.mkv_wrappers.util.Pair;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FunctionCallResult extends MkvSupplyHolder implements
		IFunctionCallResult {

	private final IMkvFunction function;
	private final String caller;
	/**
	 * Not final because only the supply constructor sets it. On a result built from an error code
	 * it stays null, so the getters that delegate to it need a result built from a supply.
	 */
	private ISupplyParser parser;
	private final String errorMessage;
	private final Integer errorCode;
	private final Object userData;

	public FunctionCallResult(MkvFunctionCallEvent event, MkvSupply supply,
			IFunctionCallResultParser parser, Object userData) {
		this(event, supply, parser, new VarArgParametersParser(), userData);
	}

	public FunctionCallResult(MkvFunctionCallEvent event, MkvSupply supply,
			IFunctionCallResultParser parser,
			IFunctionCallParametersParser paramParser, Object userData) {
		super(supply);
		// Wraps the raw function from the event in MkvFunctionImpl to give the IMkvFunction view.
		this.function = new MkvFunctionImpl(event.getFunction());
		this.caller = event.getCaller();
		this.parser = parseResult(supply, parser, paramParser);
		// An invalid parse gets Integer.MIN_VALUE, which isError reports as an error, while the
		// message still comes from the parser.
		this.errorCode = this.parser.isValidResult() ? this.parser.getReturnCode() : Integer.MIN_VALUE;
		this.errorMessage = this.parser.getReturnMessage();
		this.userData = userData;
	}

	public FunctionCallResult(MkvFunctionCallEvent event, int errorCode,
			String errorMessage, Object userData) {
		// Runs MkvSupplyHolder's no-argument constructor implicitly and leaves parser unset. The
		// byte code from onError widens to int, so a code of zero makes isError return false.
		this.function = new MkvFunctionImpl(event.getFunction());
		this.caller = event.getCaller();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.userData = userData;
	}

	private SupplyParser parseResult(MkvSupply result,
			IFunctionCallResultParser parser,
			IFunctionCallParametersParser paramParser) {
		SupplyParser supplyParser = new SupplyParser(result, parser, paramParser);
		supplyParser.parse();
		return supplyParser;
	}

	// ------------------ Public interface -------------------------------------

	@Override
	public IMkvFunction getFunction() {
		return function;
	}

	@Override
	public String getCaller() {
		return caller;
	}

	@Override
	public boolean isError() {
		// Unboxes errorCode; only zero means success.
		return errorCode != 0;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public Integer getErrorCode() {
		return errorCode;
	}

	@Override
	public String getResultAsString(String paramName) {
		return parser.getResultValueAsString(paramName);
	}

	@Override
	public Double getResultAsDouble(String paramName) {
		return parser.getResultValueAsDouble(paramName);
	}

	@Override
	public Integer getResultAsInteger(String paramName) {
		return parser.getResultValueAsInteger(paramName);
	}

	@Override
	public Date getResultAsDate(String paramName) {
		return getResultAsMkvDate(paramName, false);
	}

	@Override
	public Date getResultAsTime(String paramName) {
		return getResultAsMkvDate(paramName, true);
	}

	@Override
	public List<Integer> getResultAsIntegerList(String paramName) {
		return parser.getResultValueAsIntegerList(paramName);
	}

	@Override
	public List<String> getResultAsStringList(String paramName) {
		return parser.getResultValueAsStringList(paramName);
	}

	@Override
	public List<Double> getResultAsDoubleList(String paramName) {
		return parser.getResultValueAsDoubleList(paramName);
	}

	@Override
	public List<Date> getResultAsDateList(final String paramName) {
		return parser.getResultValueAsDateList(paramName);
	}

	@Override
	public List<Date> getResultAsTimeList(final String paramName) {
		return parser.getResultValueAsTimeList(paramName);
	}

	private Date getResultAsMkvDate(String paramName, boolean time) {
		Integer intResult = parser.getResultValueAsInteger(paramName);
		// A missing integer gives null. Otherwise a new Date holding the current moment is filled
		// in by MkvSupplyUtils from the integer, as a time when time is true and as a date
		// otherwise.
		if (intResult == null) {
			return null;
		}
		Date dt = new Date();
		if (time) {
			MkvSupplyUtils.setMkvTime(dt, intResult.intValue());
		} else {
			MkvSupplyUtils.setMkvDate(dt, intResult.intValue());
		}
		return dt;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public String getString(int parameterIndex) throws MkvException {
		// The indexed getters read the reply by position through the parser and pass on its
		// MkvException.
		return parser.getString(parameterIndex);
	}

	@Override
	public Double getDouble(int parameterIndex) throws MkvException {
		return parser.getDouble(parameterIndex);
	}

	@Override
	public Integer getInteger(int parameterIndex) throws MkvException {
		return parser.getInteger(parameterIndex);
	}

	@Override
	public Object getObject(int parameterIndex) throws MkvException {
		return parser.getObject(parameterIndex);
	}

	@Override
	public int size()
	{
		return parser.size();
	}

	@Override
	public Iterator<Pair<String, Object>> iterator()
	{
		return parser.iterator();
	}
}
