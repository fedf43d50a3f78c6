package com.selvolix.jmix.subscribe.function;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * because msg passing is asynchronous we provide a named hook to listen to the
 * functions result when we send it.
 */
@Keep
@KeepPublicClassMemberNames
public interface IFunctionCallResultListener {

	/**
	 * Errors arrive through onError as the same result type as successes, not as exceptions.
	 */
	void onResult(IFunctionCallResult result);

	void onError(IFunctionCallResult result);
}
