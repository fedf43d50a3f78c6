/*
 * Declares a named, observable availability flag: callers read isAvailable, register observers for
 * changes, and call observe and unobserve to start and stop tracking.
 */
package com.selvolix.jmix.subscribe.service.availability;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IRemoteServiceAvailability {
	public String getName();
	public boolean isAvailable();
	
	public boolean addObserver(IRemoteServiceAvailabilityObserver observer);
	public boolean removeObserver(IRemoteServiceAvailabilityObserver observer);
	public void observe();
	public void unobserve();
}
