package com.selvolix.jmix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class JmixTypeFactoryTest {

	/** A type defined and published here gives records whose chosen fields a subscription by table/currency reads. */
	@Test
	public void publishesTypeForRecordsAndFields() throws Exception {
		IJmixType type = new JmixTypeFactory("C1SRC").create("Px", new String[] { "Bid", "Ask" },
				new MkvFieldType[] { MkvFieldType.REAL, MkvFieldType.REAL });
		assertEquals("C1SRC_Px", type.getName());
		assertFalse(type.isValid());
		type.publish();
		assertTrue(type.isValid());
		assertEquals(1, new MkvImpl().getPublishManager().getMkvType("C1SRC_Px").getFieldIndex("Ask"));

		MkvRecordImpl record = new MkvRecordImpl("EUR.Px.C1SRC.R1", type.getName());
		record.publish();
		record.supply(new String[] { "Bid", "Ask" }, new Object[] { 1.5, 2.5 });
		MkvRecordFieldCollection fields = new MkvRecordFieldCollection();
		fields.add(new MkvRecordField("Ask"));
		fields.add(new MkvRecordField("Nope"));
		ISubscription subscription = new SubscriptionFactory(new MkvImpl()).createRecordSubscription("C1SRC",
				new MkvTable("Px"), new MkvCurrency("EUR"), "R1", fields);
		List<String> events = new CopyOnWriteArrayList<>();
		subscription.addObserver(new ISubscriptionObserverExt() {
			@Override
			public void onRecordAdd(IRecordEvent event) {
				events.add("add " + event.getRecord().getName() + fieldsOf(event.getSupply(), type));
			}

			@Override
			public void onRecordUpdate(IRecordEvent event) {
				events.add("update " + event.getRecord().getName() + fieldsOf(event.getSupply(), type));
			}

			@Override
			public void onRecordDelete(IRecordEvent event) {
				events.add("delete " + event.getRecord().getName());
			}

			@Override
			public void onDownloadBegin() {
			}

			@Override
			public void onDownloadEnd() {
			}

			@Override
			public void onError(IError error) {
				events.add("error " + error.getErrorMessage());
			}
		});
		subscription.subscribe();
		record.supply(new String[] { "Ask" }, new Object[] { 3.5 });
		subscription.unsubscribe();
		assertEquals(java.util.Arrays.asList("add EUR.Px.C1SRC.R1 Ask=2.5", "update EUR.Px.C1SRC.R1 Ask=3.5"), events);
	}

	private static String fieldsOf(MkvSupply supply, IMkvType type) {
		StringBuilder fields = new StringBuilder();
		try {
			for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
				fields.append(' ').append(type.getFieldName(i)).append('=').append(supply.getObject(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return fields.toString();
	}
}
