/*
 * Checks that JmixTypeFactory names a type as source plus underscore plus name, and that the type
 * reports invalid until published. It then checks that a record of that type reaches a
 * table/currency subscription restricted to selected fields. The selection holds one real field
 * and one unknown name. Only the real field appears in the events, both in the download and in the
 * later update.
 */
package com.selvolix.jmix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.selvolix.jmix.subscribe.EventLog;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.StandInInput;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class JmixTypeFactoryTest {

	/** A type defined and published here gives records whose chosen fields a subscription by table/currency reads. */
	@Test
	public void publishesTypeForRecordsAndFields() throws Exception {
		IJmixType type = new JmixTypeFactory("TYPESRC").create("Px", new String[] { "Bid", "Ask" },
				new MkvFieldType[] { MkvFieldType.REAL, MkvFieldType.REAL });
		assertEquals("TYPESRC_Px", type.getName());
		// A freshly created type is not yet valid; publish() makes it valid.
		assertFalse(type.isValid());
		type.publish();
		assertTrue(type.isValid());

		MkvRecordImpl record = StandInInput.publishRecord("TYPESRC", "R1", 1.5, 2.5);
		ISubscription subscription = new SubscriptionFactory(new MkvImpl()).createRecordSubscription("TYPESRC",
				StandInInput.PX, StandInInput.EUR, "R1", StandInInput.fields("Ask", "Nope"));
		EventLog events = new EventLog();
		subscription.addObserver(events);
		subscription.subscribe();
		// Only the new Ask value 3.5 appears in the update, because the subscription selected Ask.
		StandInInput.supply(record, null, 3.5);
		subscription.unsubscribe();
		// The initial Ask 2.5 arrives as an add between the download bracket, and the later supply
		// arrives as an update after it.
		assertEquals(Arrays.asList("downloadBegin", "add R1 Ask=2.5", "downloadEnd", "update R1 Ask=3.5"), events.take());
	}
}
