/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import java.util.List;

import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.events.MkvPublishListener;

/** Published objects and the notifications of their publishing. */
public interface IMkvPublishManager {

	/** @return the published record, or null */
	IMkvRecord getMkvRecord(String name);

	/** @return every published record of the type */
	List<IMkvRecord> getMkvRecords(String typeName);

	IMkvChain getMkvChain(String name);

	IMkvPattern getMkvPattern(String name);

	IMkvType getMkvType(String name);

	IMkvFunction getMkvFunction(String name);

	/** Watches one name; told at once when it is already published. */
	void addAvailabilityListener(String objectName, MkvAvailabilityListener listener);

	/** Stops every watch of the listener. */
	void removeAvailabilityListener(MkvAvailabilityListener listener);

	void addPublishListener(MkvPublishListener listener);

	void removePublishListener(MkvPublishListener listener);
}
