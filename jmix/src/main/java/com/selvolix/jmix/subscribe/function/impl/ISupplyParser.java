package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.util.Pair;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Date;
import java.util.List;

/**
 * Extends Iterable, so a for-each over a parser yields each Pair<String, Object> in turn. Values
 * can be looked up by name, where the getters return null when absent, or by index, where the
 * getters throw MkvException on invalid data. Use isResultValueDefined to tell an absent name from
 * a null result.
 */
@Keep
@KeepPublicClassMemberNames
public interface ISupplyParser extends Iterable<Pair<String, Object>> {

    /**
     * Parses the provided supply and fills the result value map. The result and
     * parameters are parsed with given parameter parser and result parser.
     *
     * @see IFunctionCallParametersParser
     * @see IFunctionCallResultParser
     *
     * @throws MkvException
     */
    public abstract void parse() throws MkvException;

    /**
     * @return The numeric return code value.
     */
    public abstract int getReturnCode();

    /**
     * @return The return message.
     */
    public abstract String getReturnMessage();

    /**
     * Get the results as Strings.
     *
     * @param name
     *            The name of the parameter
     * @return The value if present, if absent - null is returned.
     */
    public abstract String getResultValueAsString(String name);

    /**
     * Get the results as Doubles. The string form of the field is parsed, if
     * it is not numeric the method will throw an exception.
     *
     * @param name
     *            The name of the parameter
     * @return The value if present, if absent - null is returned.
     */
    public abstract Double getResultValueAsDouble(String name);

    /**
     * Get the results as Integers. The string form of the field is parsed, if
     * it is not an integer the method will throw an exception.
     *
     * @param name
     *            The name of the parameter
     * @return The value if present, if absent - null is returned.
     */
    public abstract Integer getResultValueAsInteger(String name);

    /**
     * List forms of the by-name getters, keyed by the same parameter name.
     */
    public abstract List<Integer> getResultValueAsIntegerList(String name);

    public abstract List<String> getResultValueAsStringList(String name);

    public abstract List<Double> getResultValueAsDoubleList(String name);

    /**
     * Date and time lists need distinct names because both take a String and return List<Date>,
     * and Java cannot overload on return type alone.
     */
    public abstract List<Date> getResultValueAsDateList(String name);

    public abstract List<Date> getResultValueAsTimeList(String name);

    /**
     * Retrieves the Integer type field from the supply.
     *
     * @param parameterIndex
     *            The field index
     * @return The extracted value
     *
     * @throws MkvException
     *             In case of invalid data
     */
    public abstract Integer getInteger(int parameterIndex) throws MkvException;

    /**
     * Retrieves the String type field from the supply.
     *
     * @param parameterIndex
     *            The field index
     * @return The extracted value
     *
     * @throws MkvException
     *             In case of invalid data
     *
     */
    public abstract String getString(int parameterIndex) throws MkvException;

    /**
     * Retrieves the Double type field from the supply.
     *
     * @param parameterIndex
     *            The field index
     * @return The extracted value
     *
     * @throws MkvException
     *             In case of invalid data
     */
    public abstract Double getDouble(int parameterIndex) throws MkvException;

    /**
     * Retrieves the Object type field from the supply.
     *
     * @param parameterIndex
     *            The field index
     * @return The extracted value
     *
     * @throws MkvException
     *             In case of invalid data
     */
    public abstract Object getObject(int parameterIndex) throws MkvException;

    /**
     * @return Number of elements in the supply list (return values + arguments)
     */
    public abstract int size();

    /**
     * Check if the supply has a valid result set.
     *
     * @return True if result set parsed successfully.
     */
    public abstract boolean isValidResult();

    /**
     * Check if the values map contains an entry with the provided key.
     *
     * @param key
     *            The key to check
     * @return True if the key is present in map.
     * @see #parse()
     */
    public abstract boolean isResultValueDefined(String key);

}
