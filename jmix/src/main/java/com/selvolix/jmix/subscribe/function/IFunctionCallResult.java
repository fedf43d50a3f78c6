package com.selvolix.jmix.subscribe.function;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

/**
 * Reply to one function call. Values can be looked up by name through the getResultAs methods,
 * read by position, or iterated as name and value pairs. Error state comes through IError.
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallResult extends IError, Iterable<Pair<String, Object>> {

	/**
	 * The native function that was call
	 */
	IMkvFunction getFunction();
	
	/**
	 * Returns the fully qualified name of the caller
	 */
	String getCaller();

	/**
	 * @return whether or not the result contains a jmix error
	 */
	boolean isError();

	/**
	 * Gets the data returned from a call as a String
	 * 
	 * @param key
	 *            the column/enum name of the value that you want returned
	 * @return message or null if key/value not found
	 */
	String getResultAsString(String key);
	
	/**
     * Gets the data returned from a call as a Double
     * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	Double getResultAsDouble(String key);
	
	/**
     * Gets the data returned from a call as an Integer
     * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	Integer getResultAsInteger(String key);
	
	/**
     * Gets the data returned from a call as a Date
     * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	Date getResultAsDate(String key);	
	
	/**
	 * Gets the data returned from a call as a time
	 * 
	 * @param key
	 *            the column/enum name of the value that you want returned
	 * @return message or null if key/value not found
	 */
	Date getResultAsTime(String key);
	
	/**
	 * Gets the data returned from a call as an integer list
	 * 
	 * @param key
	 *            the column/enum name of the value that you want returned
	 * @return message or null if key/value not found
	 */
	List<Integer> getResultAsIntegerList(String key);
	
	/**
	 * Gets the data returned from a call as a string list
	 * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	List<String> getResultAsStringList(String key);
	
	/**
	 * Gets the data returned from a call as a double list
	 * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	List<Double> getResultAsDoubleList(String key);
	
	/**
	 * Will parse the result as a date list for you
	 * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
	List<Date> getResultAsDateList(String key);	
	
	/**
     * Will parse the result as a time list for you
     * 
     * @param key
     *            the column/enum name of the value that you want returned
     * @return message or null if key/value not found
     */
    List<Date> getResultAsTimeList(String key);

	/**
	 * These positional accessors declare MkvException, unlike the keyed getters.
	 */
	String getString(int columnIndex) throws MkvException;

	Double getDouble(int columnIndex) throws MkvException;

	Integer getInteger(int columnIndex) throws MkvException;

    Object getObject(int index) throws MkvException;

	int size();

	/**
	 * 
	 * @return the user data that was attached to the {@code IFunctionCall} that
	 *         created this result
	 */
	Object getUserData();
}
