/*
 * Tracks a published object by name: observe registers a listener with the publish manager, which
 * reports publish starts and stops. The listener maps a start to AVAILABLE and a stop to
 * UNAVAILABLE through setStatus, and events for any other object name are ignored.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv_wrappers.IMkvPublishManager;

import org.apache.commons.lang.Validate;

class MkvObjectRemoteServiceAvailability extends AbstractRemoteServiceAvailability implements IRemoteServiceAvailability {
	private final IMkvPublishManager publishManager;
	private final MkvAvailabilityObserver listener;
	private final String objectName;

	public MkvObjectRemoteServiceAvailability(final String objectName,
			final IMkvPublishManager publishManager,
			final ILogger logger) {
		// Uses MkvObject as the remote service type in logs.
		this("MkvObject", objectName, publishManager, logger);
	}
	
	MkvObjectRemoteServiceAvailability(final String remoteServiceType,
			final String objectName,
			final IMkvPublishManager publishManager,
			final ILogger logger) {
		super(remoteServiceType, objectName, logger);
		Validate.notEmpty(objectName, "Object name cannot be empty");
		Validate.notNull(publishManager, "Publish manager cannot be empty");
		
		this.objectName = objectName;
		// One listener for the tracker's lifetime, so repeated observe and unobserve calls pass
		// the same instance.
		this.listener = new MkvAvailabilityObserver(objectName);
		this.publishManager = publishManager;
	}	

	@Override
	public void observe() {
		publishManager.addAvailabilityListener(objectName, listener);
	}

	@Override
	public void unobserve() {
		// Removes by listener alone; the instance registered in observe is the same one, so it
		// matches.
		publishManager.removeAvailabilityListener(listener);
	}

	void notifyAvailable() {
		setStatus(AvailabilityStatus.AVAILABLE);
	}
	
	void notifyUnavailable() {
		setStatus(AvailabilityStatus.UNAVAILABLE);
	}
	
	class MkvAvailabilityObserver implements MkvAvailabilityListener {
		private final String objectName;
		
		public MkvAvailabilityObserver(final String fullObjectName) {
			Validate.notNull(fullObjectName, "Object name cannot be null");
			objectName = fullObjectName;
		}

		@Override
		public void onPublish(MkvObject object, boolean start) {
			String name = object.getName();
			
			// Exact, case-sensitive name match; for example a listener for A ignores events for
			// AB.
			if (name.equals(objectName)) {
				if (start) {
					notifyAvailable();
				}
				else {
					notifyUnavailable();
				}
			}
		}
	}
}
