/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;

/** Receives a record's image (snapshot) and its updates. */
public interface MkvRecordListener {

	void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot);

	void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot);
}
