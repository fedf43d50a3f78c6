/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

/** Subscriber side: every event of a queue. */
public interface MkvMQSubscribeListener {

	void onUpdate(MkvMQSubscribeEvent event);
}
