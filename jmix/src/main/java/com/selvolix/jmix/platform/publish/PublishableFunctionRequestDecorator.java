/*
 * Forwards every IPublishableFunctionRequest call to one wrapped request, so a subclass can
 * override only the calls it wants to change and inherit the rest. Argument and vararg reads,
 * replies, user data, string form and iteration all go straight to the wrapped request. Each
 * method calls the wrapped request, never another method of this class, so overriding
 * getValue(String) does not change what getString(String) returns. Result setters and
 * reply(result) return this decorator rather than what the wrapped request returned, so chained
 * calls stay on the decorator.
 */
package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvComponent;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Keep
@KeepPublicClassMemberNames
public abstract class PublishableFunctionRequestDecorator implements
		IPublishableFunctionRequest {
	
	/**
	 * The target of every forwarded call. It is set once in the constructor and never replaced, so
	 * a decorator always speaks for the same request.
	 */
	private final IPublishableFunctionRequest request;
	
	/**
	 * This class implements the same interface it wraps, so decorators can wrap other decorators,
	 * and each call passes down the chain to the innermost request.
	 */
	public PublishableFunctionRequestDecorator(IPublishableFunctionRequest request) {
		this.request = request;
	}

	@Override
	public String getCaller() {
		return request.getCaller();
	}

	@Override
	public IMkvComponent getCallerComponent() {
		return request.getCallerComponent();
	}

	@Override
	public int getId() {
		return request.getId();
	}

	@Override
	public IPublishableFunction getFunction() {
		return request.getFunction();
	}

	/**
	 * Index and caption overloads are separate calls on the wrapped request. Neither is routed
	 * through the other here, so a subclass must override both if it needs to change both.
	 */
	@Override
	public Object getValue(int index) throws MkvException {
		return request.getValue(index);
	}

	@Override
	public Object getValue(String caption) throws MkvException {
		return request.getValue(caption);
	}

	@Override
	public String getString(String caption) throws MkvException {
		return request.getString(caption);
	}
	
	@Override
	public double getDouble(String caption) throws MkvException {
		return request.getDouble(caption);
	}
	
	@Override
	public int getInt(String caption) throws MkvException {
		return request.getInt(caption);
	}
	
	@Override
	public Date getDate(String caption) throws MkvException {
		return request.getDate(caption);
	}
	
	@Override
	public Date getTime(String caption) throws MkvException {
		return request.getTime(caption);
	}

	@Override
	public String getString(int index) throws MkvException {
		return request.getString(index);
	}
	
	@Override
	public double getDouble(int index) throws MkvException {
		return request.getDouble(index);
	}
	
	@Override
	public int getInt(int index) throws MkvException {
		return request.getInt(index);
	}
	
	@Override
	public Date getDate(int index) throws MkvException {
		return request.getDate(index);
	}
	
	@Override
	public Date getTime(int index) throws MkvException {
		return request.getTime(index);
	}

	@Override
	public int valuesSize() {
		return request.valuesSize();
	}

	/**
	 * Vararg lookups are a separate set from the positional values. varargSize and valuesSize each
	 * ask the wrapped request for their own count.
	 */
	@Override
	public boolean isVarargDefined(String arg) {
		return request.isVarargDefined(arg);
	}

	@Override
	public Object getVarargValue(int index) throws MkvException {
		return request.getVarargValue(index);
	}

	@Override
	public Object getVarargValue(String caption) throws MkvException {
		return request.getVarargValue(caption);
	}

	@Override
	public int varargSize() {
		return request.varargSize();
	}

	@Override
	public String getVarargString(String caption) throws MkvException {
		return request.getVarargString(caption);
	}

	@Override
	public int getVarargInt(String caption) throws MkvException {
		return request.getVarargInt(caption);
	}

	@Override
	public double getVarargDouble(String caption) throws MkvException {
		return request.getVarargDouble(caption);
	}

	@Override
	public Date getVarargDate(String caption) throws MkvException {
		return request.getVarargDate(caption);
	}

	@Override
	public Date getVarargTime(String caption) throws MkvException {
		return request.getVarargTime(caption);
	}
	
	@Override
	public List<Integer> getVarargIntList(String caption) throws MkvException {
		return request.getVarargIntList(caption);
	}
	
	@Override
	public List<Double> getVarargDoubleList(String caption) throws MkvException {
		return request.getVarargDoubleList(caption);
	}
	
	@Override
	public List<String> getVarargStringList(String caption) throws MkvException {
		return request.getVarargStringList(caption);
	}
	
	@Override
	public List<Date> getVarargDateList(String caption) throws MkvException {
		return request.getVarargDateList(caption);
	}
	
	@Override
	public List<Date> getVarargTimeList(String caption) throws MkvException {
		return request.getVarargTimeList(caption);
	}
	
	/**
	 * The covariant return is this decorator, not the wrapped request's return value. For example,
	 * setResult(0, 1).setResult("Name", "x") keeps calling the decorator, so any setter a subclass
	 * overrides stays in the chain.
	 */
	@Override
	public PublishableFunctionRequestDecorator setResult(int position, int value) {
		request.setResult(position, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setResult(int position, double value) {
		request.setResult(position, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setResult(int position, String value) {
		request.setResult(position, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setResult(String caption, int value) {
		request.setResult(caption, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setResult(String caption, double value) {
		request.setResult(caption, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setResult(String caption, String value) {
		request.setResult(caption, value);
		return this;
	}

	/**
	 * The list setters follow the same pattern: forward, then return this decorator for chaining.
	 */
	@Override
	public PublishableFunctionRequestDecorator setIntListResult(String caption,
			List<Integer> value) {
		
		request.setIntListResult(caption, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setDoubleListResult(String caption,
			List<Double> value) {

		request.setDoubleListResult(caption, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setStringListResult(String caption,
			List<String> value) {

		request.setStringListResult(caption, value);
		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setDateListResult(String caption,
			List<Date> value) {
		
		request.setDateListResult(caption, value);

		return this;
	}

	@Override
	public PublishableFunctionRequestDecorator setTimeListResult(String caption,
			List<Date> value) {
		
		request.setTimeListResult(caption, value);

		return this;
	}

	/**
	 * Replies go straight to the wrapped request. isReplied reads the wrapped request's state, so
	 * a reply sent on the inner request directly also shows as replied here.
	 */
	@Override
	public void replyOk() throws MkvException {
		request.replyOk();
	}

	@Override
	public void replyError(int errorCode, String errorMessage)
			throws MkvException {
		request.replyError(errorCode, errorMessage);
	}

	@Override
	public boolean isReplied() {
		return request.isReplied();
	}

	/**
	 * Unlike replyOk and replyError, which return nothing, this returns the decorator. Nothing is
	 * caught, so an MkvException from the wrapped request reaches the caller unchanged.
	 */
	@Override
	public PublishableFunctionRequestDecorator reply(IFunctionCallResult result)
			throws MkvException {
		
		request.reply(result);

		return this;
	}

	/**
	 * User data is held only by the wrapped request, not by the decorator. Decorators sharing one
	 * inner request therefore read and write the same value.
	 */
	@Override
	public Object getUserData() {
		return request.getUserData();
	}

	@Override
	public void setUserData(Object userData) {
		request.setUserData(userData);
	}

	@Override
	public void setBackwardCompatibility(BackwardCompatibilityMode mode) {
		request.setBackwardCompatibility(mode);
	}

	/**
	 * String.valueOf yields the wrapped request's own text, or "null" if the field holds null,
	 * rather than throwing.
	 */
	@Override
	public String toString() {
		return String.valueOf(request);
	}

	/**
	 * Returns the wrapped request's iterator as is, so order and any removal behave exactly as the
	 * inner request defines them.
	 */
	@Override
	public Iterator<Pair<String, Object>> iterator() {
		return request.iterator();
	}
}
