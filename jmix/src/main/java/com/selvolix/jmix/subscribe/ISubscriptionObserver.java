/*
 * Combines the download begin and end callbacks with the record add, update and delete callbacks
 * in one observer type.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionObserver extends ISubscriptionDownloadObserver, ISubscriptionRecordObserver {
	 
}
