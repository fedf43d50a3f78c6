/*
 * Shared state machine for the concrete trackers: subclasses turn raw events into setStatus, which
 * stores the status under a reentrant lock, logs it and, only on a real change, calls each
 * registered observer. Status starts as UNKNOWN, which reads as unavailable, so the first
 * AVAILABLE or UNAVAILABLE set always counts as a change. An observer that throws is logged and
 * skipped, so the rest are still called.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityObserver;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.Validate;

abstract class AbstractRemoteServiceAvailability implements IRemoteServiceAvailability {
	protected static final String LOG_KEY = "RemoteServiceAvailability";
	
	private final String remoteServiceType;
	private final String name;
	/**
	 * Copy-on-write set: duplicates are ignored, and notification iterates a snapshot, so
	 * observers may be added or removed during a callback.
	 */
	private final CopyOnWriteArraySet<IRemoteServiceAvailabilityObserver> observers;
	private final ILogger logger;
	/**
	 * Reentrant, so an observer running inside setStatus can call isAvailable on the same thread
	 * without deadlocking.
	 */
	private final Lock lock;
	
	private AvailabilityStatus status;

	public AbstractRemoteServiceAvailability(final String remoteServiceType, final String name, final ILogger logger) {
		Validate.notEmpty(remoteServiceType, "Remote service type cannot be empty");
		Validate.notEmpty(name, "Name cannot be empty");
		Validate.notNull(logger, "Logger cannot be null");
		
		this.remoteServiceType = remoteServiceType;
		this.name = name;
		this.logger = logger;
		this.observers = new CopyOnWriteArraySet<>();
		this.status = AvailabilityStatus.UNKNOWN;
		this.lock = new ReentrantLock();
	}
	
	public String getRemoteServiceType() {
		return remoteServiceType;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isAvailable() {
		acquireLock();
		
		try {
			return status.isAvailable();
		}
		finally {
			releaseLock();
		}
	}

	@Override
	public boolean addObserver(IRemoteServiceAvailabilityObserver observer) {
		// Returns false when this observer is already registered.
		return observers.add(observer);
	}

	/**
	 * Example: from UNKNOWN, setStatus(UNAVAILABLE) logs UNAVAILABLE and calls onUnavailable on
	 * each observer; a second setStatus(UNAVAILABLE) only logs action NONE with reason NotChanged
	 * and notifies nobody.
	 */
	protected void setStatus(final AvailabilityStatus newStatus) {
		acquireLock();
		
		try {
			AvailabilityStatus previousStatus = this.status;
			// Stored before notifying, so an observer calling isAvailable sees the new value.
			this.status = newStatus;
			
			if (previousStatus == newStatus) {
				logger.medium();
				logger.key(LOG_KEY);
				logger.action("NONE");
				logger.token("Reason", "NotChanged");
				logNameAndType();
				logger.token("CurrentStatus", newStatus.toString());
				logger.token("PreviousStatus", previousStatus.toString());
				logger.token("Context", "AvailabilityNotification");
				logger.end();
			}
			else {
				boolean isAvailable = newStatus.isAvailable();
				String action = isAvailable ? "AVAILABLE" : "UNAVAILABLE";
				logger.medium();
				logger.key(LOG_KEY);
				logger.action(action);
				logNameAndType();
				logger.token("CurrentStatus", newStatus.toString());
				logger.token("PreviousStatus", previousStatus.toString());
				logger.token("Context", "AvailabilityNotification");
				logger.end();
				
				// Observers run with the lock still held; other threads calling isAvailable or
				// setStatus wait until every callback returns.
				if (isAvailable) {
					notifyAvailable();
				}
				else {
					notifyUnavailable();
				}
			}
		}
		finally {
			releaseLock();
		}
	}

	@Override
	public boolean removeObserver(IRemoteServiceAvailabilityObserver observer) {
		return observers.remove(observer);
	}

	/**
	 * Each call must be paired with releaseLock in a finally block, as isAvailable and setStatus
	 * do.
	 */
	protected void acquireLock() {
		lock.lock();
	}
	
	protected void releaseLock() {
		lock.unlock();
	}
	
	private void notifyAvailable() {
		for (IRemoteServiceAvailabilityObserver observer : observers) {
			notifyObserverAvailable(observer);
		}
	}
	
	private void notifyObserverAvailable(final IRemoteServiceAvailabilityObserver observer) {
		try {
			observer.onAvailable(this);
		}
		catch(Throwable t) {
			logger.low(TracePriority.WARN);
			logger.key(LOG_KEY);
			logger.action("Error");
			logger.token("Context", "AvailabilityNotification");
			logger.token("Type", getRemoteServiceType());
			logger.token("Name", getName());
			logger.throwable(t);
			logger.end();
		}
	}
	
	private void notifyUnavailable() {
		for (IRemoteServiceAvailabilityObserver observer : observers) {
			notifyObserverUnavailable(observer);
		}
	}

	private void notifyObserverUnavailable(final IRemoteServiceAvailabilityObserver observer) {
		try {
			observer.onUnavailable(this);
		}
		catch(Throwable t) {
			logger.low(TracePriority.WARN);
			logger.key(LOG_KEY);
			logger.action("Error");
			logger.token("Name", getName());
			logger.token("Type", getRemoteServiceType());
			logger.token("Context", "UnavailabilityNotification");
			logger.throwable(t);
			logger.end();
		}
	}
	
	protected void logNameAndType() {
		logger.token("Name", getName());
		logger.token("Type", getRemoteServiceType());
	}
	
	protected ILogger getLogger() {
		return logger;
	}
	
	protected enum AvailabilityStatus {
		UNKNOWN("Unknown", false),
		UNAVAILABLE("Unavailable", false),
		AVAILABLE("Available", true);
		
		private final String label;
		private final boolean available;
		
		// Copy of the values() array
        public static AvailabilityStatus[] copyValues() { 
            // Returns a fresh array, so callers may change it freely.
            return values().clone();
        }

        // Look up a constant by its enum name
        public static AvailabilityStatus fromName(String name) {
        	// Matches the constant name such as AVAILABLE, not the toString label; an unknown name
        	// throws IllegalArgumentException.
        	return Enum.valueOf(AvailabilityStatus.class, name);
        }
        
		AvailabilityStatus(String label, boolean available) {
			this.label = label;
			this.available = available;
		}
		
		public boolean isAvailable() {
			return available;
		}
		
        // Readable label
		@Override
		public String toString() {
			// The label appears in the CurrentStatus and PreviousStatus log tokens.
			return label;
		}
	}
}
