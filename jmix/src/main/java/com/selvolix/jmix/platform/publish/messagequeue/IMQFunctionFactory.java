package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Allows to register {@link IMQFunction}s
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQFunctionFactory {
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Note that original published string type might be used
	 * or after must be replaced with function built-in queue ID argument
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunctionWithQueueIdArg(String, IMkvType)
	 */
	@Deprecated
	public IMQFunction createFunction(String name, IMkvType mqType) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Function which will be created by this call
	 * will ignore any passed queue ID from incoming request, but always generate own ID.
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunction(String, IMkvType)
	 */
	@Deprecated
	public IMQFunction createFunctionWithQueueIdArg(String name, IMkvType mqType) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Note that original published string type might be used
	 * or after must be replaced with function built-in queue ID argument
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunctionWithQueueIdArg(String, IJmixType)
	 */
	public IMQFunction createFunction(String name, IJmixType mqType) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Function which will be created by this call
	 * will ignore any passed queue ID from incoming request, but always generate own ID.
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunction(String, IJmixType)
	 */
	public IMQFunction createFunctionWithQueueIdArg(String name, IJmixType mqType) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Function which will be created by this call
	 * will ignore any passed queue ID from incoming request, but always generate own ID.
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunction(String, IMQTypeFactory)
	 */
	public IMQFunction createFunctionWithQueueIdArg(String name, IMQTypeFactory typeFactory) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Note that original published string type might be used
	 * or after must be replaced with function built-in queue ID argument
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunctionWithQueueIdArg(String, IMQTypeFactory)
	 */
	public IMQFunction createFunction(String name, IMQTypeFactory typeFactory) throws MkvException;
}
