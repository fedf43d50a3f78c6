package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.subscribe.function.impl.INonMetaVarParameters;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

/**
 * Calls are built by chaining: each setter returns the call. Date and time variants have distinct
 * method names because both take java.util.Date, and overloads could not tell them apart.
 * Overloads are resolved at compile time by static type. A String held in an Object variable goes
 * to the Object overload. A bare null literal does not compile against setParameter or
 * appendVarParameter, because the String, Integer and Double overloads are equally specific.
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCall
{

	/**
	 * Gets the name of the function
	 * @return String containing the name of the function
	 */
	String getName();
	
	/**
	 * Calls the jmix function with the parameters added through the
	 * {@code appendParamter}/{@code setParameter} family of methods.
	 * 
	 * @throws MkvException
	 *             In the case these parameters are not right together or
	 *             non-complaiant to the schema of the function
	 */
	void call() throws MkvException;

	/**
	 * Appends/Overwrites a value for the function named argument passed this
	 * 
	 * @param parameterName
	 *            The name of the parameter
	 * @param value
	 *            The value of the parameter
	 */
	IFunctionCall setParameter(String parameterName, String value);
	
	/**
	 * Appends/Overwrites a value for the function named argument passed this
	 * 
	 * @param parameterName
	 *            The name of the parameter
	 * @param value
	 *            The value of the parameter
	 */
	IFunctionCall setParameter(String parameterName, Integer value);
	
	 /**
     * Appends/Overwrites a value for the function named argument passed this
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall setParameter(String parameterName, Object value);
	
	/**
	 * Appends/Overwrites a value for the function named argument passed this
	 * 
	 * @param parameterName
	 *            The name of the parameter
	 * @param value
	 *            The value of the parameter
	 */
	IFunctionCall setParameter(String parameterName, Double value);	
	
	/**
     * Appends/Overwrites a value for the function named argument passed this
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall setParameterDate(String parameterName, Date value); 
    
    /**
     * Appends/Overwrites a value for the function named argument passed this
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall setParameterTime(String parameterName, Date value);

    /**
     * Appends/Adds a String value for the function with the supplied var args argument name
     * @param parameterName The name of the parameter 
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendVarParameter(String parameterName, String value);
    
    /**
     * Appends/Adds an Integer value for the function with the supplied var arg argument name
     * @param parameterName The name of the parameter 
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendVarParameter(String parameterName, Integer value);
    
    /**
     * Appends/Adds a Double value for the function with the supplied var arg argument name
     * @param parameterName The name of the parameter 
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendVarParameter(String parameterName, Double value); 
    
    /**
     * appends a date as a jmix date to the jmix varargs part of these function calls. 
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendVarParameterDate(String parameterName, Date value);
    
    /**
     * appends a date as a jmix time to the jmix varargs part of these function calls. 
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendVarParameterTime(String parameterName, Date value);

    /**
     * Appends/Adds an {@link Object} value for the function with the supplied var args argument name.
     *
     * @param parameterName The name of the parameter
     * @param value The value of the parameter
     */
    IFunctionCall appendVarParameter(String parameterName, Object value);
    
    /**
     * Appends to the var args section the list of strings
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendStringListVarParameter(String parameterName, List<String> value);
    
    /**
     * Appends to the var args section the list of integers
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
	IFunctionCall appendIntegerListVarParameter(String parameterName, List<Integer> value);
	
	/**
	 * Appends to the var args section the list of doubles
	 * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendDoubleListVarParameter(String parameterName, List<Double> value); 
	
    /**
     * Appends to the var args section the list of Dates
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendDateListVarParameter(String parameterName, List<Date> value); 
    
    /**
     * Appends to the var args section the list of Dates as times
     * 
     * @param parameterName
     *            The name of the parameter
     * @param value
     *            The value of the parameter
     */
    IFunctionCall appendTimeListVarParameter(String parameterName, List<Date> value); 
	
	/**
	 * Returns the setter for var-arg values without names, typed as INonMetaVarParameters. What it
	 * writes to is decided by the implementation.
	 */
	INonMetaVarParameters getAnonymousSetter();

	/**
	 * Adds a listener that listens the jmix server responses for this function
	 * call
	 * 
	 * @param listener
	 */
	void addListener(IFunctionCallResultListener listener);

	/**
	 * Removes a listener from the function call
	 * 
	 * @param listener
	 *            The listener added by {@code addListener}
	 */
	void removeListener(IFunctionCallResultListener listener);

	/**
	 * Sets arbitrary user data against the function call that will then carry
	 * to any and all listeners of this function call and through to the results
	 * @param userdata
	 */
	void setUserData(Object userdata);
	
}
