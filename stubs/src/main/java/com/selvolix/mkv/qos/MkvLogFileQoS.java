/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.qos;

/** Options of a log file. */
public class MkvLogFileQoS {

	public void setLevel(int mkvLevel) {
		// the stand-in writes every line that it is given: the caller's levels decide
	}

	public void setAsynchronousMode(int flushInterval, int bufferLimit) {
		// the stand-in writes every line at once
	}

	public void setMaxLogSize(long bytes) {
		// the stand-in does not roll its files
	}
}
