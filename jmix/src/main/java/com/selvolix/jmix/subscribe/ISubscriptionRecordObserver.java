/*
 * Callbacks for record changes: one each for add, update and delete, each given an IRecordEvent.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionRecordObserver {

	void onRecordAdd(IRecordEvent recordEvent);
	
	void onRecordUpdate(IRecordEvent recordEvent);
	
	void onRecordDelete(IRecordEvent recordEvent);
	
}
