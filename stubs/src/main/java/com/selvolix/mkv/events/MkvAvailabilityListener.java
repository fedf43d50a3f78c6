/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvObject;

/** Told when a watched object is published (start) or unpublished. */
public interface MkvAvailabilityListener {

	void onPublish(MkvObject object, boolean start);
}
