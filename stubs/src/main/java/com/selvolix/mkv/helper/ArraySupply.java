/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.helper;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;

/** A supply over an array; a null element is an unset index. */
final class ArraySupply implements MkvSupply {

	private final Object[] values;

	ArraySupply(Object[] values) {
		this.values = values;
	}

	@Override
	public int firstIndex() {
		return nextIndex(-1);
	}

	@Override
	public int nextIndex(int i) {
		for (int next = i + 1; next < values.length; next++) {
			if (values[next] != null) {
				return next;
			}
		}
		return -1;
	}

	@Override
	public int lastIndex() {
		for (int i = values.length - 1; i >= 0; i--) {
			if (values[i] != null) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isSet(int i) {
		return i >= 0 && i < values.length && values[i] != null;
	}

	@Override
	public MkvFieldType getType(int i) throws MkvException {
		Object value = getObject(i);
		return value instanceof String ? MkvFieldType.STR : value instanceof Double ? MkvFieldType.REAL : MkvFieldType.INT;
	}

	@Override
	public Object getObject(int i) throws MkvException {
		if (!isSet(i)) {
			throw new MkvException("No value at index " + i);
		}
		return values[i];
	}

	@Override
	public String getString(int i) throws MkvException {
		return get(i, String.class);
	}

	@Override
	public int getInt(int i) throws MkvException {
		return get(i, Integer.class);
	}

	@Override
	public double getDouble(int i) throws MkvException {
		return get(i, Double.class);
	}

	private <T> T get(int i, Class<T> type) throws MkvException {
		Object value = getObject(i);
		if (!type.isInstance(value)) {
			throw new MkvException("Value at index " + i + " is not of type " + type.getSimpleName() + ": " + value);
		}
		return type.cast(value);
	}

	@Override
	public String toString() {
		return java.util.Arrays.toString(values);
	}
}
