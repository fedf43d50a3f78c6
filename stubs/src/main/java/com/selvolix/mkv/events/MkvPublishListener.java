/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvObject;

/** Told of every publish and unpublish. */
public interface MkvPublishListener {

	void onPublishIdle(String component, boolean start);

	void onPublish(MkvObject object, boolean isAdded, boolean isDownloading);

	void onSubscribe(MkvObject object);
}
