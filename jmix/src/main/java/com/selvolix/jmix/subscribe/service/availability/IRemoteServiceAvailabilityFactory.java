/*
 * Declares the ways to create availability trackers: from a CM_STATUS record for a source and
 * currency, optionally with the status codes that count as running, or from a named published
 * object.
 */
package com.selvolix.jmix.subscribe.service.availability;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Set;

@Keep
@KeepPublicClassMemberNames
public interface IRemoteServiceAvailabilityFactory {
	public IRemoteServiceAvailability trackCmStatus(final String source, final IMkvCurrency currency);
	public IRemoteServiceAvailability trackCmStatus(final String source, final IMkvCurrency currency, Set<Integer> runningStatuses);
	public IRemoteServiceAvailability trackMkvObject(final String objectName);
}
