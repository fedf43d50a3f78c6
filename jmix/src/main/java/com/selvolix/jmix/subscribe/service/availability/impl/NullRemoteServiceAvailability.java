/*
 * Single-instance placeholder tracker that is never available and never notifies: observer
 * registration is refused with false, and observe and unobserve do nothing.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityObserver;

public enum NullRemoteServiceAvailability implements IRemoteServiceAvailability {
	INSTANCE; 

	// Copy of the values() array
    public static NullRemoteServiceAvailability[] copyValues() { 
        // Returns a fresh array holding only INSTANCE.
        return values().clone();
    }

    // Look up a constant by its enum name
    public static NullRemoteServiceAvailability fromName(String name) {
    	// Only INSTANCE is accepted; any other name throws IllegalArgumentException.
    	return Enum.valueOf(NullRemoteServiceAvailability.class, name);
    }
    
	@Override
	public String getName() {
		return "NullRemoteServiceAvailability";
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public boolean addObserver(final IRemoteServiceAvailabilityObserver observer) {
		// Returns false because no observer is stored, so removeObserver also returns false.
		return false;
	}

	@Override
	public boolean removeObserver(final IRemoteServiceAvailabilityObserver observer) {
		return false;
	}

	@Override
	public void observe() {
		
	}

	@Override
	public void unobserve() {

	}
}
