package com.selvolix.jmix.platform.publish;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

/**
 * Published functions allow flexible manipulation of their parameters
 * and return arguments: refer to IPublishableFunction public methods
 * for configuring templates for the information exchange between jmix
 * and caller.
 *
 * @see IPublishableFunction#setListener(IPublishableFunctionListener)
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunction extends IPublishableObject {

    /**
     * Declare that this function supports varargs.
     *
     * @return this instance
     */
    IPublishableFunction supportVarargs();

    /**
     * Allows clients to provide a help message for their functions.
     *
     * @param helpMessage message to be set in the help response
     * @return this function instance enabling configuration chains
     */
    IPublishableFunction setHelpMessage(String helpMessage);

    /**
     * @return the helpMessage attached to this function instance.
     * @see #setHelpMessage(String)
     */
    String getHelpMessage();

    /**
     * @return number of total parameters in the publishable function.
     */
    int size();

    /**
     * Adds a integral  FIELD to the parameters list
     *
     * @param parameterName the param name
     * @return this Publishable function instance,
     * @throws IllegalArgumentException when null or empty name provided.
     * @see {@link IPublishableFunction#addParamDate(String)}
     * @see {@link IPublishableFunction#addParamReal(String)}
     * @see {@link IPublishableFunction#addParamString(String)}
     * @see {@link IPublishableFunction#addParamTime(String)}
     */
    IPublishableFunction addParamInt(String parameterName);

    /**
     * Adds a  real FIELD to the parameters list
     *
     * @param parameterName the param name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name provided.
     * @see {@link IPublishableFunction#addParamDate(String)}
     * @see {@link IPublishableFunction#addParamInt(String)}
     * @see {@link IPublishableFunction#addParamString(String)}
     * @see {@link IPublishableFunction#addParamTime(String)}
     */
    IPublishableFunction addParamReal(String parameterName);

    /**
     * Adds a string FIELD to the parameters list
     *
     * @param parameterName the param name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name provided.
     * @see {@link IPublishableFunction#addParamDate(String)}
     * @see {@link IPublishableFunction#addParamInt(String)}
     * @see {@link IPublishableFunction#addParamReal(String)}
     * @see {@link IPublishableFunction#addParamTime(String)}
     */
    IPublishableFunction addParamString(String parameterName);

    /**
     * Adds a date FIELD to the parameters list
     *
     * @param parameterName the param name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name provided.
     * @see {@link IPublishableFunction#addParamString(String)}
     * @see {@link IPublishableFunction#addParamInt(String)}
     * @see {@link IPublishableFunction#addParamReal(String)}
     * @see {@link IPublishableFunction#addParamTime(String)}
     */
    IPublishableFunction addParamDate(String parameterName);

    /**
     * Adds a time FIELD to the parameters list
     *
     * @param parameterName the param name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name provided.
     * @see {@link IPublishableFunction#addParamDate(String)}
     * @see {@link IPublishableFunction#addParamInt(String)}
     * @see {@link IPublishableFunction#addParamReal(String)}
     * @see {@link IPublishableFunction#addParamString(String)}
     */
    IPublishableFunction addParamTime(String parameterName);

    /**
     * Adds a int FIELD to the return arguments list.
     *
     * @param parameterName the return argument name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name
     * @see {@link IPublishableFunction#addResultDate(String)}
     * @see {@link IPublishableFunction#addResultTime(String)}
     * @see {@link IPublishableFunction#addResultString(String)}
     * @see {@link IPublishableFunction#addResultReal(String)}
     */
    IPublishableFunction addResultInt(String parameterName);

    /**
     * Adds a real FIELD to the return arguments list.
     *
     * @param parameterName the return argument name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name
     * @see {@link IPublishableFunction#addResultDate(String)}
     * @see {@link IPublishableFunction#addResultTime(String)}
     * @see {@link IPublishableFunction#addResultString(String)}
     * @see {@link IPublishableFunction#addResultInt(String)}
     */
    IPublishableFunction addResultReal(String parameterName);

    /**
     * Adds a date FIELD to the return arguments list.
     *
     * @param parameterName the return argument name
     * @return this Publishable function instance
     * @throws IllegalArgumentException when null or empty name
     * @see {@link IPublishableFunction#addResultTime(String)}
     * @see {@link IPublishableFunction#addResultString(String)}
     * @see {@link IPublishableFunction#addResultReal(String)}
     * @see {@link IPublishableFunction#addResultInt(String)}
     */
    IPublishableFunction addResultDate(String parameterName);

    /**
     * Adds a time FIELD to the return arguments list.
     *
     * @param returnParameterName the return argument name
     * @return this Publishable function instance,
     * @throws IllegalArgumentException when null or empty name
     * @see IPublishableFunction#addResultDate(String)
     * @see IPublishableFunction#addResultString(String)
     * @see IPublishableFunction#addResultReal(String)
     * @see IPublishableFunction#addResultInt(String)
     */
    IPublishableFunction addResultTime(String returnParameterName);

    /**
     * Adds a string FIELD to the return arguments list.
     *
     * @param parameterName the return argument name
     * @return this Publishable function instance,
     * @throws IllegalArgumentException when null or empty name
     * @see {@link IPublishableFunction#addResultDate(String)}
     * @see {@link IPublishableFunction#addResultTime(String)}
     * @see {@link IPublishableFunction#addResultReal(String)}
     * @see {@link IPublishableFunction#addResultInt(String)}
     */
    IPublishableFunction addResultString(String parameterName);

    /**
     * Sets the client notifier to be used when requests are evaluated.
     * {@link IPublishableFunctionListener#onCall(IPublishableFunctionRequest)}
     *
     * @param notifier listener of function calls
     * @return this instance enabling configuration chaining capabilities
     * @throws IllegalStateException when notifier is already set
     */
    IPublishableFunction setListener(IPublishableFunctionListener notifier);

    /**
     * @return notifier of function calls
     */
    IPublishableFunctionListener getListener();

    /**
     * @see {@link IPublishableFunction#getReturnParamIndex(String)}
     *
     * @param parameterName param whose ordinal is requested
     * @return param order, -1 when param not found
     */
    int getParamIndex(String parameterName);

    /**
     * @param parameterName param name
     * @return true when a parameter is defined with the given name
     */
    boolean isParamDefined(String parameterName);

    /**
     * Obtain the order of a return-argument.
     *
     * @param returnParameterName name return args name passed on by caller
     * @return returnParam index in the list of return arguments starting with zero, -1 when not found
     */
    int getReturnParamIndex(String returnParameterName);

    /**
     * Obtain the mkv FIELD type of a return-argument
     *
     * @param returnParameterName name return args names passed on by caller
     * @return the mkv type of the given parameterName
     * @throws IllegalArgumentException when no argument is defined with the given parameterName
     */
    MkvFieldType getReturnParamType(String returnParameterName);

    /**
     * @return true if vararg option enabled, false otherwise
     */
    boolean isVarargs();

    /**
     * @return true if {@link IPublishableFunction#publish()} has completed on this instance, false otherwise.
     */
    boolean isPublished();

    /**
     * Adds a param
     *
     * @param paramName name of param
     * @param paramType type of param
     * @return this Publishable function instance,
     * @throws IllegalArgumentException when null name or type
     * @see {@link IPublishableFunction#addParamReal(String)}
     * @see {@link IPublishableFunction#addParamInt(String)}
     * @see {@link IPublishableFunction#addParamString(String)}
     * @see {@link IPublishableFunction#addParamDate(String)}
     * @see {@link IPublishableFunction#addParamTime(String)}
     */
    IPublishableFunction addParam(String paramName, MkvFieldType paramType);

    /**
     * Adds multiple params at the same time:
     *
     * @param paramNames  Collection of params names
     * @param paramTypes  Collection of param types, same size as paramNames
     * @param hasVarArgs  enable varargs support
     * @return this Publishable function instance
     */
    IPublishableFunction addParams(Collection<String> paramNames, Collection<MkvFieldType> paramTypes, boolean hasVarArgs);

}
