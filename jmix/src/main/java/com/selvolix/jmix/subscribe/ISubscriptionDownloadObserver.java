/*
 * Callbacks that bracket a download: one at its start and one at its end.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionDownloadObserver {
	
	void onDownloadBegin();
	void onDownloadEnd();
	
}
