/*
 * Creates availability trackers that share one subscription factory, one publish manager taken
 * from the supplied IMkv, and one logger. Each call returns a new tracker that does nothing until
 * its observe method is called. CM_STATUS trackers read a status record through the subscription
 * factory, and object trackers listen to the publish manager.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityFactory;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Set;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class RemoteServiceAvailabilityFactory implements IRemoteServiceAvailabilityFactory {
	private final IMkvPublishManager publishManager;
	private final ISubscriptionFactory subscriptionFactory;
	private final ILogger logger;
	
	public RemoteServiceAvailabilityFactory(final IMkv mkv, final ISubscriptionFactory subscriptionFactory) {
		// Public entry point; supplies a logger from JmixLogFactory, while the package-private
		// constructor accepts one directly.
		this(mkv, subscriptionFactory, new JmixLogFactory().createLogger());
	}

	RemoteServiceAvailabilityFactory(final IMkv mkv, final ISubscriptionFactory subscriptionFactory, final ILogger logger) {
		Validate.notNull(mkv, "Mkv cannot be null");
		Validate.notNull(subscriptionFactory, "Subscription Factory cannot be null");
		Validate.notNull(logger, "Logger cannot be null");
		
		this.subscriptionFactory = subscriptionFactory;
		// The publish manager is fetched once here and reused by every object tracker.
		this.publishManager = mkv.getPublishManager();
		this.logger = logger;
	}
	
	@Override
	public IRemoteServiceAvailability trackCmStatus(final String source, final IMkvCurrency currency) {
		Validate.notEmpty(source, "Source cannot be empty");
		Validate.notNull(currency, "Currency cannot be null");
		
		// Running statuses default to {120}; arguments are checked here and again by the tracker's
		// constructor, which throws IllegalArgumentException on failure.
		return new CmStatusRemoteServiceAvailability(source, currency, subscriptionFactory, logger);
	}
	
	@Override
	public IRemoteServiceAvailability trackCmStatus(final String source, final IMkvCurrency currency, Set<Integer> runningStatuses) {
		Validate.notEmpty(source, "Source cannot be empty");
		Validate.notNull(currency, "Currency cannot be null");
		Validate.notEmpty(runningStatuses, "Running statuses cannot be empty");
		
		return new CmStatusRemoteServiceAvailability(source, currency, runningStatuses, subscriptionFactory, logger);
	}
	
	@Override
	public IRemoteServiceAvailability trackMkvObject(final String objectName) {
		Validate.notEmpty(objectName, "Object name cannot be empty");
		
		// Calls again with the same name create separate trackers, each registering its own
		// listener once observed.
		return new MkvObjectRemoteServiceAvailability(objectName, publishManager, logger);
	}
}
