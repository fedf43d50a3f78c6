/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.qos;

/** Options of a log file: lines below the level are not written. */
public class MkvLogFileQoS {

	private int level;

	public void setLevel(int mkvLevel) {
		level = mkvLevel;
	}

	public int getLevel() {
		return level;
	}

	public void setAsynchronousMode(int flushInterval, int bufferLimit) {
		// the stand-in writes every line at once
	}

	public void setMaxLogSize(long bytes) {
		// the stand-in does not roll its files
	}
}
