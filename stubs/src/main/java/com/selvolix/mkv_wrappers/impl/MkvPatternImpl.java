/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv_wrappers.IMkvPattern;
import com.selvolix.mkv_wrappers.IMkvType;

/** A pattern; its publishing calls feed a pattern in, as a publisher would. */
public class MkvPatternImpl implements IMkvPattern {

	private final Pattern pattern;

	public MkvPatternImpl(MkvPattern pattern) {
		this.pattern = (Pattern) pattern;
	}

	/** A new pattern over the records of the type whose names start with the name, to publish. */
	public MkvPatternImpl(String name, String typeName) {
		this(new Pattern(name, typeName));
	}

	@Override
	public void subscribe(MkvRecordListener listener) throws MkvObjectNotAvailableException {
		subscribe(null, listener);
	}

	/** Sends the listener every record under the pattern, now and when published later. */
	@Override
	public void subscribe(String[] fields, MkvRecordListener listener)
			throws MkvObjectNotAvailableException {
		if (!Registry.INSTANCE.isPublished(pattern)) {
			throw new MkvObjectNotAvailableException();
		}
		pattern.subscribers.put(listener, fields);
		for (Record record : Registry.INSTANCE.records(pattern.type)) {
			if (pattern.matches(record)) {
				record.subscribe(listener, record.indexes(fields));
			}
		}
	}

	@Override
	public void unsubscribe(MkvRecordListener listener) {
		pattern.subscribers.remove(listener);
		for (Record record : Registry.INSTANCE.records(pattern.type)) {
			if (pattern.matches(record)) {
				record.unsubscribe(listener);
			}
		}
	}

	@Override
	public boolean isSubscribed() {
		return !pattern.subscribers.isEmpty();
	}

	@Override
	public IMkvType getMkvType() {
		return Registry.INSTANCE.getMkvType(pattern.type);
	}

	@Override
	public String getType() {
		return pattern.type;
	}

	public void publish() {
		Registry.INSTANCE.publish(pattern);
	}

	public void unpublish() {
		Registry.INSTANCE.unpublish(pattern);
	}
}
