/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.enums;

/** Kind of event a queue subscriber receives. */
public enum MkvMQSubscribeAction {

	DATA(0),
	CLOSE(1),
	ERROR(3);

	private final int value;

	MkvMQSubscribeAction(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
