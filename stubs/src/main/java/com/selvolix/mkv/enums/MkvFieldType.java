/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.enums;

/** Type of a field; the names are the middleware's type tags. */
public enum MkvFieldType {

	STR(0),
	REAL(1),
	INT(2),
	DATE(3),
	TIME(4);

	private final int value;

	MkvFieldType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
