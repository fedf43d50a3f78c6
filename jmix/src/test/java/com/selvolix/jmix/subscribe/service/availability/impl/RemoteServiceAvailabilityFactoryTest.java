/*
 * Checks the availability trackers made by RemoteServiceAvailabilityFactory: one follows the
 * CStatus field of a status record, one follows whether a named object is published, and a
 * RemoteServiceAvailabilitySet joins both. Observers append tagged strings to events. The test
 * then publishes, supplies and unpublishes records and compares the whole sequence.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.core.MkvCurrency;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailabilityObserver;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class RemoteServiceAvailabilityFactoryTest {

	private final List<String> events = new ArrayList<>();

	private IRemoteServiceAvailabilityObserver observer(String tag) {
		return new IRemoteServiceAvailabilityObserver() {
			@Override
			public void onAvailable(IRemoteServiceAvailability remoteService) {
				events.add(tag + " available");
			}

			@Override
			public void onUnavailable(IRemoteServiceAvailability remoteService) {
				events.add(tag + " unavailable");
			}
		};
	}

	/**
	 * The CM status record's CStatus (120 = running) and a published object make a service available; a set is
	 * available only while all its members are; each notifies only on a change.
	 */
	@Test
	public void tracksCmStatusObjectAndSet() throws Exception {
		// Publishes the record type with the single INT field CStatus that the status record below
		// carries.
		new JmixTypeFactory("SERVICE").create("CM", new String[] { "CStatus" }, new MkvFieldType[] { MkvFieldType.INT })
				.publish();
		IMkv mkv = new MkvImpl();
		RemoteServiceAvailabilityFactory factory = new RemoteServiceAvailabilityFactory(mkv, new SubscriptionFactory(mkv));
		// For source SERVICE and currency EUR, the record this tracker reacts to is
		// EUR.CM_STATUS.SERVICE.GSTATUS, published below.
		IRemoteServiceAvailability cm = factory.trackCmStatus("SERVICE", new MkvCurrency("EUR"));
		IRemoteServiceAvailability object = factory.trackMkvObject("EUR.CM_STATUS.SERVICE.OTHER");
		RemoteServiceAvailabilitySet set = RemoteServiceAvailabilitySet.builder("SERVICE").addRemoteService(cm)
				.addRemoteService(object).build();
		cm.addObserver(observer("cm"));
		object.addObserver(observer("object"));
		set.addObserver(observer("set"));
		set.observe();

		MkvRecordImpl status = new MkvRecordImpl("EUR.CM_STATUS.SERVICE.GSTATUS", "SERVICE_CM");
		status.publish();
		// A CStatus of 100 is not 120, so cm does not become available here.
		status.supply(new String[] { "CStatus" }, new Object[] { 100 });
		MkvRecordImpl other = new MkvRecordImpl("EUR.CM_STATUS.SERVICE.OTHER", "SERVICE_CM");
		other.publish();
		status.supply(new String[] { "CStatus" }, new Object[] { 120 });
		// Supplying 120 a second time is no change, so no event follows.
		status.supply(new String[] { "CStatus" }, new Object[] { 120 });
		other.unpublish();
		// The set already became unavailable when OTHER went, so only cm reports this step.
		status.unpublish();
		assertEquals(List.of("set unavailable", "cm unavailable", "object available", "set available",
				"cm available", "set unavailable", "object unavailable", "cm unavailable"), events);
		// Stops the set's observation once the sequence has been checked.
		set.unobserve();
	}
}
