package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvComponent;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

/**
 * Function call request: iterable over the call's argument name and value pairs.
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunctionRequest extends Iterable<Pair<String, Object>> {

    /**
     * @return name of the caller Component who invoked this function call instance
     */
    String getCaller();

    /**
     * @return Component instance of the caller who invoked this function call instance
     */
    IMkvComponent getCallerComponent();

    /**
     * @return identifier of this function call request
     */
    int getId();

    /**
     * @return the function corresponding to this request
     */
    IPublishableFunction getFunction();

    /**
     * @return argument of this function call
     */
    Object getValue(int pos) throws MkvException;

    /**
     * @return argument of this function call
     */
    Object getValue(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to string. It can either be a string already or an numeric value
     */
    String getString(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to a double. It can either be a float already or a non-float numeric value
     */
    double getDouble(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to an int. It can either be an int already or other numeric type
     */
    int getInt(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to a date. It can either be a date already or other numeric type
     */
    Date getDate(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to a date. It can either be a time already or other numeric type
     */
    Date getTime(String key) throws MkvException;

    /**
     * @return the argument parameterName turned to string. It can either be a string already or an numeric value
     */
    String getString(int pos) throws MkvException;

    /**
     * @return the argument parameterName turned to a double. It can either be a float already or a non-float numeric value
     */
    double getDouble(int pos) throws MkvException;

    /**
     * @return the argument parameterName turned to an int. It can either be an int already or other numeric type
     */
    int getInt(int pos) throws MkvException;

    /**
     * @return the argument parameterName turned to a date. It can either be a date already or other numeric type
     */
    Date getDate(int pos) throws MkvException;

    /**
     * @return the argument parameterName turned to a date. It can either be a time already or other numeric type
     */
    Date getTime(int pos) throws MkvException;

    /**
     * Number of argument values this call carries.
     */
    int valuesSize();

    /**
     * @return true when the key provided is defined as vararg key name
     */
    boolean isVarargDefined(String varargKey);

    /**
     * @return returns a value from the vararg NEST by key
     */
    Object getVarargValue(String varargKey) throws MkvException;

    /**
     * @return returns a value from the vararg NEST by position
     */
    Object getVarargValue(int varargPos) throws MkvException;

    /**
     * @return the number of vararg values of this call
     */
    int varargSize();

    /**
     * @return returns a vararg field presented as string
     */
    String getVarargString(String key) throws MkvException;

    /**
     * @return returns a vararg field presented as int
     */
    int getVarargInt(String key) throws MkvException;

    /**
     * @return returns a vararg field presented as real
     */
    double getVarargDouble(String key) throws MkvException;

    /**
     * @return returns a vararg field presented as date
     */
    Date getVarargDate(String key) throws MkvException;

    /**
     * @return returns a vararg field presented as time
     */
    Date getVarargTime(String key) throws MkvException;

    /**
     * @return returns a vararg NEST a as list of integers
     */
    List<Integer> getVarargIntList(String key) throws MkvException;

    /**
     * The named vararg NEST as a list of doubles, like getVarargIntList.
     */
    List<Double> getVarargDoubleList(String key) throws MkvException;

    /**
     * The named vararg NEST as a list of strings, like getVarargIntList.
     */
    List<String> getVarargStringList(String key) throws MkvException;

    /**
     * The named vararg NEST as a list of dates, like getVarargIntList.
     */
    List<Date> getVarargDateList(String key) throws MkvException;

    /**
     * The named vararg NEST as a list of times, like getVarargIntList.
     */
    List<Date> getVarargTimeList(String key) throws MkvException;

    /**
     * The position is the return parameter's place in declaration order. In PublishableFunction,
     * the first addResultInt("Sum") takes position 0. Returns this, so a reply can be chained, as
     * in setResult(...).replyOk().
     */
    IPublishableFunctionRequest setResult(int position, int returnValue);

    /**
     * Real result by position; see setResult(int, int).
     */
    IPublishableFunctionRequest setResult(int position, double returnValue);

    /**
     * String result by position; see setResult(int, int).
     */
    IPublishableFunctionRequest setResult(int position, String returnValue);

    /**
     * The name must be a return parameter the function declared; PublishableFunction maps it to
     * its position through getReturnParamIndex.
     */
    IPublishableFunctionRequest setResult(String returnParameterName, int returnValue);

    /**
     * Real result by return parameter name; see setResult(String, int).
     */
    IPublishableFunctionRequest setResult(String returnParameterName, double returnValue);

    /**
     * String result by return parameter name; see setResult(String, int).
     */
    IPublishableFunctionRequest setResult(String returnParameterName, String returnValue);

    /**
     * Sets in the response data structure this allowed return parameter with the specified
     * list of integers.
     *
     * @param intList integer list whose integers callers will be able to access.
     * @return this instance
     */
    IPublishableFunctionRequest setIntListResult(String returnParameterName, List<Integer> intList);

    /**
     * Sets in the response data structure this allowed return parameter with the specified
     * list of doubles.
     *
     * @return this instance
     * @see #setIntListResult(String, List)
     */
    IPublishableFunctionRequest setDoubleListResult(String returnParameterName, List<Double> doubleList);

    /**
     * Sets in the response data structure this allowed return parameter with the specified
     * list of strings.
     *
     * @return this instance
     * @see #setIntListResult(String, List)
     */
    IPublishableFunctionRequest setStringListResult(String returnParameterName, List<String> stringList);

    /**
     * Sets in the response data structure this allowed return parameter with the specified
     * list of dates.
     *
     * @return this instance
     * @see #setIntListResult(String, List)
     */
    IPublishableFunctionRequest setDateListResult(String returnParameterName, List<Date> dateList);

    /**
     * Sets in the response data structure this allowed return parameter with the specified
     * list of times.
     *
     * @return this instance
     * @see #setIntListResult(String, List)
     */
    IPublishableFunctionRequest setTimeListResult(String returnParameterName, List<Date> timesList);

    /**
     * Replies success to the caller.
     */
    void replyOk() throws MkvException;

    /**
     * @param errCode error code to be reported to caller
     * @param message custom message to be reported to caller
     */
    void replyError(int errCode, String message) throws MkvException;

    /**
     * @return predicate telling whether a reply has been already provided to caller
     */
    boolean isReplied();

    /**
     * General purpose reply method.
     * @param result the result to be sent back to the caller.
     * @return this instance
     * @throws MkvException thrown when message isn't delivered
     */
    IPublishableFunctionRequest reply(IFunctionCallResult result) throws MkvException;

    /**
     * @return the user data attached to this request.
     */
    Object getUserData();

    /**
     * Attaches user data to this request.
     *
     * @param userData the user data
     */
    void setUserData(Object userData);

    /**
     * @param mode specifying backward compatibility level for this function request
     * @see IPublishableFunctionRequest.BackwardCompatibilityMode
     */
    void setBackwardCompatibility(BackwardCompatibilityMode mode);

    /**
     * Possible backward compatibility modes of a function request.
     */
    @Keep
    @KeepPublicClassMemberNames
    enum BackwardCompatibilityMode {
        /**
         * The values accepted by setBackwardCompatibility.
         */
        NONE, NEW_AND_BACKWARD
    }

}
