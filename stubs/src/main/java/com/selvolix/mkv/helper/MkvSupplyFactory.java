/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.helper;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;

/** Builds supplies from Java values. */
public final class MkvSupplyFactory {

	private MkvSupplyFactory() {
	}

	/**
	 * @param values index i takes values[i]: a CharSequence (STR), an Integer, Short or Byte (INT; also DATE and TIME codes)
	 *            or a Double or Float (REAL); null leaves the index unset
	 */
	public static MkvSupply create(Object[] values) throws MkvInvalidSupplyException {
		Object[] converted = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (value instanceof CharSequence) {
				converted[i] = value.toString();
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				converted[i] = ((Number) value).intValue();
			} else if (value instanceof Double || value instanceof Float) {
				converted[i] = ((Number) value).doubleValue();
			} else if (value != null) {
				throw new MkvInvalidSupplyException("Unsupported value at index " + i + ": " + value.getClass().getName());
			}
		}
		return new ArraySupply(converted);
	}
}
