/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvChain;
import com.selvolix.mkv.enums.MkvChainAction;

/** Receives the changes of a chain. */
public interface MkvChainListener {

	void onSupply(MkvChain chain, String recordName, int pos, MkvChainAction action);
}
