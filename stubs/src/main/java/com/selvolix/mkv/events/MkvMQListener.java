/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import java.util.Iterator;

/** Publisher side: told when a queue is destroyed. */
public interface MkvMQListener {

	@SuppressWarnings("rawtypes")
	void onDestroy(Iterator pendingUpdates);
}
