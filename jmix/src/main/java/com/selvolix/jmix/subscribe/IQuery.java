/*
 * Function-call query that is configured through setters for window size, fields, queue tag and
 * ascending or descending sort order, then subscribed. Registered observers receive its record,
 * download and error callbacks.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.List;

@Keep
@KeepPublicClassMemberNames
public interface IQuery extends IFunctionCall {
	
	void setWindowSize(int windowSize);
	void setSubscriptionFields(IMkvRecordFieldCollection fields);
	void setQueueTag(String tag);
	void setAscSortOrder(List<String> sortOrder);
	void setDescSortOrder(List<String> sortOrder);
	
	void addObserver(IQueryObserver observer);
	void removeObserver(IQueryObserver observer);
	
	void resetArgs();
	
	void subscribe();
	void unsubscribe();
	
}
