/*
 * Callback pair a tracker invokes when it switches to available or unavailable, passing itself so
 * one observer can serve several trackers.
 */
package com.selvolix.jmix.subscribe.service.availability;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IRemoteServiceAvailabilityObserver {
	public void onAvailable(final IRemoteServiceAvailability remoteService);
	public void onUnavailable(final IRemoteServiceAvailability remoteService);
}
