/*
 * Checks how PersistentRecordSetManager groups subscriptions into record sets, and how unsubscribe
 * detaches one listener without affecting the others. The test publishes a type and two records
 * through static helpers and subscribes three listeners. It then pushes values with supply and
 * compares the ordered strings collected in the events list.
 */
package com.selvolix.jmix.subscribe.impl;

import static com.selvolix.jmix.subscribe.StandInInput.publishRecord;
import static com.selvolix.jmix.subscribe.StandInInput.publishType;
import static com.selvolix.jmix.subscribe.StandInInput.supply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvPersistentRecordSet;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class PersistentRecordSetManagerTest {

	/**
	 * Every listener made by listener(name) writes to this list. The assertions compare its whole
	 * content, so the order of delivery matters, and the list is cleared between the two phases.
	 */
	private final List<String> events = new ArrayList<>();

	private MkvRecordListener listener(String name) {
		return new MkvRecordListener() {
			@Override
			public void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
			}

			@Override
			public void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
				// Only full updates are recorded: "name snapshot record" for the first image and
				// "name update record" after that. Partial updates leave no trace.
				events.add(name + (isSnapshot ? " snapshot " : " update ") + record.getName());
			}
		};
	}

	/**
	 * Records of one type and fields share a record set unless the set already serves that record; each
	 * listener, once unsubscribed, gets nothing more, whatever became of the other sets of its type and fields.
	 */
	@Test
	public void sharesRecordSetsAndUnsubscribesEach() throws Exception {
		publishType("SHARED");
		MkvRecordImpl a = publishRecord("SHARED", "A", 1.0, 2.0);
		MkvRecordImpl b = publishRecord("SHARED", "B", 3.0, 4.0);
		PersistentRecordSetManager manager = new PersistentRecordSetManager(new JmixLogFactory().createLogger());
		IMkvSubscribeManager mkv = new MkvImpl().getSubscribeManager();
		String[] bid = { "Bid" };
		MkvRecordListener l1 = listener("l1"), l2 = listener("l2"), l3 = listener("l3");

		IMkvPersistentRecordSet set1 = manager.subscribe(mkv, "SHARED_Px", bid, a.getName(), l1);
		// Record B is a different record with the same type name and field array, so its
		// subscription joins set1.
		assertSame(set1, manager.subscribe(mkv, "SHARED_Px", bid, b.getName(), l2));
		// Record A is already served by set1 for l1, so a second subscription to A gets a new set.
		assertNotSame(set1, manager.subscribe(mkv, "SHARED_Px", bid, a.getName(), l3));
		supply(a, 1.5, null);
		// Each subscribe gives a snapshot to its own listener. The one supply to A then reaches l1
		// and l3 but not l2, whose record B did not change.
		assertEquals(List.of("l1 snapshot EUR.Px.SHARED.A", "l2 snapshot EUR.Px.SHARED.B", "l3 snapshot EUR.Px.SHARED.A",
				"l1 update EUR.Px.SHARED.A", "l3 update EUR.Px.SHARED.A"), events);

		events.clear();
		manager.unsubscribe("SHARED_Px", bid, a.getName(), l1);
		manager.unsubscribe("SHARED_Px", bid, b.getName(), l2);
		// With l1 and l2 gone, the update of A reaches only l3 and the update of B reaches no one.
		// After l3 also leaves, the supply at 1.7 adds nothing, so a single event remains.
		supply(a, 1.6, null);
		supply(b, 3.6, null);
		manager.unsubscribe("SHARED_Px", bid, a.getName(), l3);
		supply(a, 1.7, null);
		assertEquals(List.of("l3 update EUR.Px.SHARED.A"), events);
	}
}
