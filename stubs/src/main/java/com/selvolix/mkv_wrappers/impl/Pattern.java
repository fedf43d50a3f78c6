/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvRecordListener;

/** A pattern: the records of its type whose names start with its name, and its subscribers. */
final class Pattern implements MkvPattern {

	private final String name;
	final String type;
	/** Each subscriber and the fields it takes (null: all). */
	final Map<MkvRecordListener, String[]> subscribers = Collections.synchronizedMap(new LinkedHashMap<>());

	Pattern(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return MkvObjectType.PATTERN;
	}

	boolean matches(Record record) {
		return record.getName().startsWith(name) && record.getType().equals(type);
	}

	/** Subscribes each subscriber to a record published under the pattern. */
	void published(Record record) {
		if (matches(record)) {
			new LinkedHashMap<>(subscribers).forEach((l, fields) -> record.subscribe(l, record.indexes(fields)));
		}
	}
}
