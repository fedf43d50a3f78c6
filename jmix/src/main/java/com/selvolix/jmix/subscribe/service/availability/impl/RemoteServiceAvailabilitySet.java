/*
 * Combines several trackers into one that is available only while every member is. The constructor
 * registers one inner observer on each member and marks each one unavailable. Member callbacks
 * update a per-member flag and recompute the combined status through the inherited setStatus,
 * which notifies this set's own observers on change. observe and unobserve forward to every
 * member, and the builder collects members and fills in a default logger.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityObserver;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class RemoteServiceAvailabilitySet extends AbstractRemoteServiceAvailability implements IRemoteServiceAvailability {
	private final IRemoteServiceAvailabilityObserver observer;
	/**
	 * HashMap keyed by member, so a member added twice appears once; values are only ever TRUE or
	 * FALSE, never null.
	 */
	private final Map<IRemoteServiceAvailability, Boolean> availabilityByService;
	
	public static Builder builder(final String name) {
		return new Builder(name);
	}
	
	@Keep
	@KeepPublicClassMemberNames
	public static class Builder {
		private final String name;
		private final List< IRemoteServiceAvailability> remoteServices;
		private ILogger logger;
		
		public Builder(final String name) {
			this.name = name;
			this.remoteServices = Lists.newLinkedList();
		}
		
		public Builder addRemoteService(final IRemoteServiceAvailability remoteService) {
			this.remoteServices.add(remoteService);
			return this;
		}
		
		Builder withLogger(final ILogger logger) {
			this.logger = logger;
			return this;
		}
		
		public RemoteServiceAvailabilitySet build() {
			// Falls back to a logger from JmixLogFactory when withLogger was not called.
			if (logger == null) {
				logger = new JmixLogFactory().createLogger();
			}
			
			return new RemoteServiceAvailabilitySet(this);
		}
	}
	
	private RemoteServiceAvailabilitySet(final Builder builder) {
		super("RemoteServiceSet", builder.name, builder.logger);
		// Throws IllegalArgumentException when no members were added; the superclass constructor
		// has already checked that the name is not empty.
		Validate.notEmpty(builder.remoteServices);

		this.observer = new SetObserver();
		this.availabilityByService = Maps.newHashMapWithExpectedSize(builder.remoteServices.size());
		
		for (IRemoteServiceAvailability rs : builder.remoteServices) {
			rs.addObserver(observer);
			
			availabilityByService.put(rs, Boolean.FALSE);
		}
	}

	@Override
	public void observe() {
		// Holds this set's monitor so observe, unobserve and member callbacks do not interleave
		// their map access or logging.
		synchronized(this) {
			if (getLogger().isHighLevelEnabled()) {
				getLogger().high();
				getLogger().key(LOG_KEY);
				getLogger().action("Observe");
				logNameAndType();
				getLogger().token("CurrentStatus", formatStatus(availabilityByService));
				getLogger().end();
			}
			
			for (IRemoteServiceAvailability rs : availabilityByService.keySet()) {
				// Re-registers the observer because unobserve removes it; for members built on the
				// abstract tracker, the set ignores the duplicate left by the constructor or an
				// earlier observe.
				rs.addObserver(observer);
				rs.observe();
			}
		}
	}

	@Override
	public void unobserve() {
		synchronized(this) {
			if (getLogger().isHighLevelEnabled()) {
				getLogger().high();
				getLogger().key(LOG_KEY);
				getLogger().action("Unobserve");
				logNameAndType();
				getLogger().token("CurrentStatus", formatStatus(availabilityByService));
				getLogger().end();
			}
			
			for (IRemoteServiceAvailability rs : availabilityByService.keySet()) {
				rs.removeObserver(observer);
				rs.unobserve();
			}
		}
	}

	private void onServiceAvailable(final IRemoteServiceAvailability service) {
		synchronized(this) {
			if (getLogger().isHighLevelEnabled()) {
				getLogger().high();
				getLogger().key(LOG_KEY);
				getLogger().action("RemoteServiceAvailable");
				logNameAndType();
				getLogger().token("AvailableService", service.getName());
				getLogger().token("CurrentStatus", formatStatus(availabilityByService));
				getLogger().end();
			}
			
			// Callbacks from trackers not registered in this set are logged but otherwise ignored.
			if (availabilityByService.containsKey(service)) {
				availabilityByService.put(service, true);
				
				// Example with members A and B both false: A becomes available, the map is
				// {A:true, B:false}, so UNAVAILABLE is set; B then becomes available, every flag
				// is true, and AVAILABLE is set and announced.
				boolean allServicesAvailable = allAvailable(availabilityByService.values());
				
				if (allServicesAvailable) {
					setStatus(AvailabilityStatus.AVAILABLE);
				}
				else {
					setStatus(AvailabilityStatus.UNAVAILABLE);
				}
			}
		}
	}
	
	private void onServiceUnavailable(final IRemoteServiceAvailability service) {
		synchronized(this) {
			if (getLogger().isHighLevelEnabled()) {
				getLogger().high();
				getLogger().key(LOG_KEY);
				getLogger().action("RemoteServiceUnavailable");
				logNameAndType();
				getLogger().token("UnavailableService", service.getName());
				getLogger().token("CurrentStatus", formatStatus(availabilityByService));
				getLogger().end();
			}
			
			if (availabilityByService.containsKey(service)) {
				// One unavailable member is enough to make the whole set unavailable.
				availabilityByService.put(service, false);
				setStatus(AvailabilityStatus.UNAVAILABLE);
			}
		}
	}
	
	private String formatStatus(Map<IRemoteServiceAvailability, Boolean> remoteServices) {
		StringBuilder sb = new StringBuilder();
		
		for(Map.Entry<IRemoteServiceAvailability, Boolean> entry : remoteServices.entrySet()) {
			IRemoteServiceAvailability remoteService = entry.getKey();
			boolean available = entry.getValue();
			
			String token = remoteService.getName();
			String value = available ? "Available" : "Unavailable";
			sb.append(" {").append(token).append(" {").append(value).append("}}");
		}
		
		// Each entry adds a space, then {name {Available}} or the Unavailable form, and the
		// leading space is dropped; for example A available and B not gives {A {Available}} {B
		// {Unavailable}}, in HashMap order.
		return sb.length() > 1 ? sb.substring(1) : "";
	}
	
	/**
	 * Stops at the first false; an empty input would return true, but the constructor forbids an
	 * empty map.
	 */
	private boolean allAvailable(final Iterable<Boolean> availabilities) {
		for (Boolean available : availabilities) {
			if (!available) {
				return false;
			}
		}
		
		return true;
	}

	private class SetObserver implements IRemoteServiceAvailabilityObserver {

		@Override
		public void onAvailable(final IRemoteServiceAvailability remoteService) {
			onServiceAvailable(remoteService);
		}

		@Override
		public void onUnavailable(final IRemoteServiceAvailability remoteService) {
			onServiceUnavailable(remoteService);
		}
	}
}
