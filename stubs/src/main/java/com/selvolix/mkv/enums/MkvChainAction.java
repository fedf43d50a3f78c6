/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.enums;

/** Change of a chain's content. */
public enum MkvChainAction {

	DELETE(0),
	INSERT(1),
	RESET(3),
	IDLE(5);

	private final int value;

	MkvChainAction(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
