package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * onValidation decides whether a request is accepted. The id given to onCall is both the queue id
 * and the context id, so pass it unchanged to the supplier's put.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQFunctionListener<T extends IContextualMQSupplier> extends IMQCloseListener<T> {
	
	/**
	 * Notifies about incoming {@link IPublishableFunctionRequest} request.
	 * 
	 * @param supplier - supplier object, which allows to publish to message queue
	 * @param request - request object contained incoming request.
	 * @param id - Message queue id. Also equals to the context id.
	 */
	public void onCall(T supplier, IPublishableFunctionRequest request, int id);
	
	/**
	 * Notify about incoming validation operation.
	 * 
	 * @param request - request object to validate
	 * @return True if request is valid
	 */
	public boolean onValidation(IPublishableFunctionRequest request);
}
