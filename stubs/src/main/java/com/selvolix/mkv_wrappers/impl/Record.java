/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvType;

/** A record: its image by field index, and its subscribers with the fields each takes (null: all). */
final class Record implements MkvRecord {

	private final String name;
	private final String type;
	private volatile Object[] image = new Object[0];
	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	private static final class Subscriber {
		final MkvRecordListener listener;
		final int[] indexes;

		Subscriber(MkvRecordListener listener, int[] indexes) {
			this.listener = listener;
			this.indexes = indexes;
		}
	}

	Record(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return MkvObjectType.RECORD;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public MkvSupply getSupply() {
		return MkvSupplyFactoryImpl.supply(image);
	}

	IMkvType mkvType() {
		return Registry.INSTANCE.getMkvType(type);
	}

	/** @return the indexes of the known fields, or null for all fields */
	int[] indexes(String[] fields) {
		IMkvType mkvType = mkvType();
		if (fields == null || mkvType == null) {
			return null;
		}
		return java.util.Arrays.stream(fields).mapToInt(mkvType::getFieldIndex).filter(i -> i >= 0).toArray();
	}

	/** Subscribes (again) and sends the listener the current image. */
	void subscribe(MkvRecordListener listener, int[] indexes) {
		unsubscribe(listener);
		subscribers.add(new Subscriber(listener, indexes));
		listener.onFullUpdate(this, MkvSupplyFactoryImpl.supply(filter(image, indexes)), true);
	}

	void unsubscribe(MkvRecordListener listener) {
		subscribers.removeIf(s -> s.listener == listener);
	}

	void unsubscribeAll() {
		subscribers.clear();
	}

	boolean isSubscribed(MkvRecordListener listener) {
		return subscribers.stream().anyMatch(s -> listener == null || s.listener == listener);
	}

	/** Merges the update into the image and sends each subscriber the fields it takes. */
	void supply(Object[] update) {
		synchronized (this) {
			Object[] merged = java.util.Arrays.copyOf(image, Math.max(image.length, update.length));
			for (int i = 0; i < update.length; i++) {
				if (update[i] != null) {
					merged[i] = update[i];
				}
			}
			image = merged;
		}
		for (Subscriber s : subscribers) {
			Object[] part = filter(update, s.indexes);
			if (java.util.Arrays.stream(part).anyMatch(v -> v != null)) {
				s.listener.onFullUpdate(this, MkvSupplyFactoryImpl.supply(part), false);
			}
		}
	}

	Object[] image() {
		return image;
	}

	private static Object[] filter(Object[] values, int[] indexes) {
		if (indexes == null) {
			return values.clone();
		}
		Object[] part = new Object[values.length];
		for (int i : indexes) {
			if (i < values.length) {
				part[i] = values[i];
			}
		}
		return part;
	}
}
