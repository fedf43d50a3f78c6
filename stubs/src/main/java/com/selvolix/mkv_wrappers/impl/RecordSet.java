/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvPersistentRecordSet;

/** Records subscribed by name with one listener, now or when they are published. */
final class RecordSet implements IMkvPersistentRecordSet {

	private final MkvRecordListener listener;
	private final String[] fields;
	private final Set<String> names = ConcurrentHashMap.newKeySet();

	RecordSet(MkvRecordListener listener, String[] fields) {
		this.listener = listener;
		this.fields = fields;
		Registry.INSTANCE.recordSets.add(this);
	}

	@Override
	public void add(String recordName) {
		names.add(recordName);
		Record record = Registry.INSTANCE.find(recordName, Record.class);
		if (record != null) {
			published(record);
		}
	}

	void published(Record record) {
		if (names.contains(record.getName())) {
			record.subscribe(listener, record.indexes(fields));
		}
	}

	@Override
	public void remove(String recordName) {
		names.remove(recordName);
		Record record = Registry.INSTANCE.find(recordName, Record.class);
		if (record != null) {
			record.unsubscribe(listener);
		}
	}

	@Override
	public void close() {
		Registry.INSTANCE.recordSets.remove(this);
		names.forEach(this::remove);
	}
}
