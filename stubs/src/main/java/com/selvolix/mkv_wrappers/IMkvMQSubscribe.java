/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** Subscriber side of a message queue. */
public interface IMkvMQSubscribe {

	IMkvType getMkvType();

	/** Starts delivery: first what was put before, then every new event. */
	void subscribe();

	void subscribe(String[] fields);
}
