/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.MkvValue;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.events.MkvTransactionCallListener;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.exceptions.MkvTypeNotFoundException;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvType;

/** A record; {@link #publish()} and the supply calls feed a record in, as a publisher would. */
public class MkvRecordImpl implements IMkvRecord {

	private final Record record;

	public MkvRecordImpl(MkvRecord record) {
		this.record = (Record) record;
	}

	/** A new record of the type, to publish. */
	public MkvRecordImpl(String name, String typeName) {
		this(new Record(name, typeName));
	}

	@Override
	public String getName() {
		return record.getName();
	}

	@Override
	public String getFrom() {
		return Properties.INSTANCE.getComponentName();
	}

	@Override
	public String getOrig() {
		return getFrom();
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return MkvObjectType.RECORD;
	}

	@Override
	public boolean isValid() {
		return Registry.INSTANCE.isPublished(record);
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	@Override
	public void publish() {
		Registry.INSTANCE.publish(record);
	}

	@Override
	public void unpublish() {
		Registry.INSTANCE.unpublish(record);
	}

	@Override
	public int getPublishTimeStamp() {
		return 0;
	}

	@Override
	public MkvSupply getSupply() {
		return record.getSupply();
	}

	@Override
	public MkvSupply cloneSupply() {
		return record.getSupply();
	}

	@Override
	public IMkvType getMkvType() {
		return record.mkvType();
	}

	@Override
	public String getType() {
		return record.getType();
	}

	@Override
	public MkvPattern getPattern() {
		return Registry.INSTANCE.find(record.getName(), Record.class) == null ? null
				: Registry.INSTANCE.patterns().filter(p -> p.matches(record)).findFirst().orElse(null);
	}

	@Override
	public MkvValue getValue(String field) {
		IMkvType type = getMkvType();
		return type == null ? null : getValue(type.getFieldIndex(field));
	}

	@Override
	public MkvValue getValue(int i) {
		Object[] image = record.image();
		if (i < 0 || i >= image.length || image[i] == null) {
			return null;
		}
		Object value = image[i];
		return () -> ((Number) value).intValue();
	}

	@Override
	public int getLastTStamp() {
		return 0;
	}

	@Override
	public MkvRecord asMkvRecord() {
		return record;
	}

	@Override
	public boolean isRemotelySubscribed() {
		return isSubscribed();
	}

	@Override
	public boolean isRemotelySubscribed(int[] indexes) {
		return isSubscribed();
	}

	@Override
	public boolean isSubscribed() {
		return record.isSubscribed(null);
	}

	@Override
	public boolean isSubscribed(int[] indexes) {
		return isSubscribed();
	}

	@Override
	public boolean isSubscribed(String[] fields) {
		return isSubscribed();
	}

	@Override
	public boolean isSubscribed(MkvRecordListener listener) {
		return record.isSubscribed(listener);
	}

	@Override
	public boolean isSubscribed(MkvRecordListener listener, int[] indexes) {
		return isSubscribed(listener);
	}

	@Override
	public boolean isSubscribed(MkvRecordListener listener, String[] fields) {
		return isSubscribed(listener);
	}

	@Override
	public void subscribe(MkvRecordListener listener) throws MkvObjectNotAvailableException {
		subscribe((int[]) null, listener);
	}

	/** Sends the listener the current image, then the updates of those fields. */
	@Override
	public void subscribe(int[] indexes, MkvRecordListener listener) throws MkvObjectNotAvailableException {
		checkPublished();
		record.subscribe(listener, indexes);
	}

	@Override
	public void subscribe(String[] fields, MkvRecordListener listener) throws MkvObjectNotAvailableException {
		subscribe(record.indexes(fields), listener);
	}

	@Override
	public void unsubscribe(MkvRecordListener listener) {
		record.unsubscribe(listener);
	}

	@Override
	public void unsubscribe(int[] indexes, MkvRecordListener listener) {
		unsubscribe(listener);
	}

	@Override
	public void unsubscribe(String[] fields, MkvRecordListener listener) {
		unsubscribe(listener);
	}

	@Override
	public void supply(MkvSupply supply) throws MkvObjectNotAvailableException {
		checkPublished();
		record.supply(MkvSupplyFactoryImpl.values(supply));
	}

	@Override
	public void supply(int[] indexes, Object[] values)
			throws MkvObjectNotAvailableException, MkvInvalidSupplyException {
		Object[] update = new Object[java.util.Arrays.stream(indexes).max().orElse(-1) + 1];
		for (int i = 0; i < indexes.length; i++) {
			update[indexes[i]] = values[i];
		}
		supply(MkvSupplyFactory.create(update));
	}

	@Override
	public void supply(String[] fields, Object[] values)
			throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
		IMkvType type = getMkvType();
		if (type == null) {
			throw new MkvTypeNotFoundException();
		}
		int[] indexes = type.getFieldIndexes(fields);
		if (java.util.Arrays.stream(indexes).anyMatch(i -> i < 0)) {
			throw new MkvInvalidSupplyException("Unknown field in " + java.util.Arrays.toString(fields));
		}
		supply(indexes, values);
	}

	@Override
	public void transaction(MkvSupply supply, MkvTransactionCallListener listener)
			throws MkvObjectNotAvailableException {
		supply(supply);
	}

	private void checkPublished() throws MkvObjectNotAvailableException {
		if (!isValid()) {
			throw new MkvObjectNotAvailableException();
		}
	}
}
