/*
 * Publishes the data the subscription tests read: a type named source_Px with two REAL fields, Bid
 * and Ask, and records named EUR.Px.source.name. publishRecord names its record's type source_Px,
 * which is the type publishType creates for the same source. Each test passes its own source, so
 * types and records from different tests do not share names. fields builds the field collections
 * that subscriptions ask for.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.core.MkvCurrency;
import com.selvolix.jmix.core.MkvRecordField;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvTable;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

/** Test input fed in on the stand-in: the type {@code source_Px} (Bid, Ask) and records {@code EUR.Px.source.name}. */
public final class StandInInput {

	public static final MkvTable PX = new MkvTable("Px");
	public static final MkvCurrency EUR = new MkvCurrency("EUR");

	private StandInInput() {
	}

	public static void publishType(String source) throws Exception {
		new JmixTypeFactory(source).create("Px", new String[] { "Bid", "Ask" },
				new MkvFieldType[] { MkvFieldType.REAL, MkvFieldType.REAL }).publish();
	}

	public static MkvRecordImpl publishRecord(String source, String name, double bid, double ask) throws Exception {
		// For source RECORD and name R1 this gives record EUR.Px.RECORD.R1 of type RECORD_Px,
		// matching the PX table and EUR currency constants.
		MkvRecordImpl record = new MkvRecordImpl("EUR.Px." + source + "." + name, source + "_Px");
		record.publish();
		// The initial Bid and Ask are supplied after publishing, so a subscriber that downloads
		// later sees these values.
		supply(record, bid, ask);
		return record;
	}

	/** Supplies Bid and Ask; null leaves a field out. */
	public static void supply(MkvRecordImpl record, Double bid, Double ask) throws Exception {
		record.supply(new String[] { "Bid", "Ask" }, new Object[] { bid, ask });
	}

	/**
	 * Builds the field list a subscription asks for; tests pass null instead to get every field of
	 * the type.
	 */
	public static IMkvRecordFieldCollection fields(String... names) {
		IMkvRecordFieldCollection fields = new MkvRecordFieldCollection();
		for (String name : names) {
			fields.add(new MkvRecordField(name));
		}
		return fields;
	}
}
