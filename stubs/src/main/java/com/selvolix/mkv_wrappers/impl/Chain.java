/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selvolix.mkv.MkvChain;
import com.selvolix.mkv.enums.MkvObjectType;

/** A chain: record names in order, and the type of those records. */
final class Chain implements MkvChain {

	private final String name;
	final String type;
	final List<String> names = new CopyOnWriteArrayList<>();

	Chain(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return MkvObjectType.CHAIN;
	}

	@Override
	public int size() {
		return names.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Iterator iterator() {
		return names.iterator();
	}
}
