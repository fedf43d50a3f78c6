/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Arrays;

import com.selvolix.mkv.MkvType;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv_wrappers.IMkvType;

/** A type; published, it is found by name. */
public class MkvTypeImpl implements IMkvType {

	private final MkvType type;

	public MkvTypeImpl(MkvType type) {
		this.type = type;
	}

	@Override
	public int size() {
		return type.size();
	}

	@Override
	public String getFieldName(int i) {
		return type.getFieldName(i);
	}

	@Override
	public MkvFieldType getFieldType(int i) {
		return type.getFieldType(i);
	}

	@Override
	public MkvFieldType getFieldType(String field) {
		int i = getFieldIndex(field);
		return i < 0 ? null : getFieldType(i);
	}

	@Override
	public int getFieldIndex(String field) {
		for (int i = 0; i < size(); i++) {
			if (getFieldName(i).equals(field)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int[] getFieldIndexes(String[] fields) {
		return Arrays.stream(fields).mapToInt(this::getFieldIndex).toArray();
	}

	@Override
	public String[] getFieldNames(int[] indexes) {
		return Arrays.stream(indexes).mapToObj(this::getFieldName).toArray(String[]::new);
	}

	@Override
	public MkvType asMkvType() {
		return type;
	}

	@Override
	public String getName() {
		return type.getName();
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
		return MkvObjectType.TYPE;
	}

	@Override
	public boolean isValid() {
		return Registry.INSTANCE.types.containsKey(getName());
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	@Override
	public void publish() {
		Registry.INSTANCE.types.putIfAbsent(getName(), this);
	}

	@Override
	public void unpublish() {
		Registry.INSTANCE.types.remove(getName(), this);
	}

	@Override
	public int getPublishTimeStamp() {
		return 0;
	}
}
