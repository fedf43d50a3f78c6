/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.enums;

/** Action of a message queue put. */
public enum MkvMQAction {

	UNDEFINED(0),
	ADD(1),
	REWRITE(2),
	DELETE(3),
	KILL(4),
	BATCHSTART(5),
	BATCHEND(6),
	USER(7);

	private final int value;

	MkvMQAction(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
