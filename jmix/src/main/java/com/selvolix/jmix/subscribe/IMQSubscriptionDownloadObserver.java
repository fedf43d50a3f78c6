/*
 * Callbacks marking the start and end of a download, each given the record event involved.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IMQSubscriptionDownloadObserver {
	
	void onDownloadBeginWithRecord(IRecordEvent recordEvent);
	void onDownloadEndWithRecord(IRecordEvent recordEvent);
}
