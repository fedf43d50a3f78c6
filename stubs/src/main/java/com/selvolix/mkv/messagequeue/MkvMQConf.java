/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.messagequeue;

/** Publisher side configuration of a queue; the stand-in keeps it for display only. */
public class MkvMQConf {

	private int flowSize = 2048;

	public void setFlowSize(int flowSize) {
		this.flowSize = flowSize;
	}

	public int getFlowSize() {
		return flowSize;
	}

	public int getMaxSize() {
		return 0;
	}

	public int getTimeout() {
		return 0;
	}

	public boolean getDisableTimeoutOnSubscribe() {
		return false;
	}

	public boolean isExpireOnUnsubscribe() {
		return false;
	}
}
