/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.events.MkvChainListener;
import com.selvolix.mkv.events.MkvRecordListener;

/** Persistent subscriptions: they follow their objects through unpublish and publish. */
public interface IMkvSubscribeManager {

	IMkvPersistentChain persistentSubscribe(String chain, MkvChainListener chainListener, MkvRecordListener recordListener, String[] fields);

	IMkvPersistentChain persistentSubscribe(String chain, MkvChainListener chainListener, MkvRecordListener recordListener);

	IMkvPersistentRecordSet persistentSubscribe(MkvRecordListener recordListener, String[] fields);

	IMkvPersistentRecordSet persistentSubscribe(MkvRecordListener recordListener);
}
