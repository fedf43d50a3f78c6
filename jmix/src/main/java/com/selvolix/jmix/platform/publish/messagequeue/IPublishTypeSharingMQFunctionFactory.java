package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Offers the same two creation modes as IMQFunctionFactory, but takes no type argument.
 * createFunction may use the queue ID sent with the request; createFunctionWithQueueIdArg ignores
 * it and always generates its own.
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishTypeSharingMQFunctionFactory {
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Note that original published string type might be used
	 * or after must be replaced with function built-in queue ID argument
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunctionWithQueueIdArg(String)
	 */
	IMQFunction createFunction(String name) throws MkvException;
	
	/**
	 * Creates {@link IMQFunction} with specified name in the scope
	 * of given publisher ID. Function which will be created by this call
	 * will ignore any passed queue ID from incoming request, but always generate own ID.
	 * 
	 * @param name - name of the function
	 * @return new instance of {@link IMQFunction} function builder
	 * 
	 * @see #createFunction(String)
	 */
	IMQFunction createFunctionWithQueueIdArg(String name) throws MkvException;
}
