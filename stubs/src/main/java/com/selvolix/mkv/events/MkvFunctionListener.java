/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

/** Publisher side: the calls of a published function. */
public interface MkvFunctionListener {

	void onCall(MkvFunctionCallEvent event);
}
