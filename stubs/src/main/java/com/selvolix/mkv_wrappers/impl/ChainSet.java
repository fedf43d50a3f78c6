/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.enums.MkvChainAction;
import com.selvolix.mkv.events.MkvChainListener;
import com.selvolix.mkv_wrappers.IMkvPersistentChain;

/** A chain's changes to its listener, and its records through a record set. */
final class ChainSet implements IMkvPersistentChain {

	final String chainName;
	private final MkvChainListener listener;
	private final RecordSet records;

	ChainSet(String chainName, MkvChainListener listener, RecordSet records) {
		this.chainName = chainName;
		this.listener = listener;
		this.records = records;
	}

	/** The initial content, one call per record, then IDLE. */
	void published(Chain chain) {
		if (!chain.getName().equals(chainName)) {
			return;
		}
		int pos = 0;
		for (String name : chain.names) {
			changed(chain, name, pos++, MkvChainAction.INSERT);
		}
		listener.onSupply(chain, "", pos, MkvChainAction.IDLE);
	}

	void changed(Chain chain, String recordName, int pos, MkvChainAction action) {
		listener.onSupply(chain, recordName, pos, action);
		if (action == MkvChainAction.INSERT) {
			records.add(recordName);
		} else if (action == MkvChainAction.DELETE) {
			records.remove(recordName);
		} else if (action == MkvChainAction.RESET) {
			chain.names.forEach(records::remove);
		}
	}

	@Override
	public void close() {
		Registry.INSTANCE.chainSets.remove(this);
		records.close();
	}
}
