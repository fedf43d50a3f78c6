/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** Subscriber side handle of a queue. */
public interface MkvMQSubscribe {

	MkvRecord getMkvRecord();
}
