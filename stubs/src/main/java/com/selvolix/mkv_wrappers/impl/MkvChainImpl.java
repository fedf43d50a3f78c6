/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.enums.MkvChainAction;
import com.selvolix.mkv_wrappers.IMkvChain;

/** A chain; its publishing calls feed a chain in, as a publisher would. */
public class MkvChainImpl implements IMkvChain {

	private final Chain chain;

	public MkvChainImpl(com.selvolix.mkv.MkvChain chain) {
		this.chain = (Chain) chain;
	}

	/** A new chain of records of the type, to publish. */
	public MkvChainImpl(String name, String typeName) {
		this(new Chain(name, typeName));
	}

	@Override
	public int size() {
		return chain.size();
	}

	@Override
	public Object get(int i) {
		return chain.names.get(i);
	}

	@Override
	public String getType() {
		return chain.type;
	}

	public void publish() {
		Registry.INSTANCE.publish(chain);
	}

	public void unpublish() {
		Registry.INSTANCE.unpublish(chain);
	}

	/** Appends a record name. */
	public void add(String recordName) {
		chain.names.add(recordName);
		tell(recordName, chain.size() - 1, MkvChainAction.INSERT);
	}

	public void remove(String recordName) {
		int pos = chain.names.indexOf(recordName);
		if (chain.names.remove(recordName)) {
			tell(recordName, pos, MkvChainAction.DELETE);
		}
	}

	/** Resets the chain; subscribers are told while it still lists its records. */
	public void clear() {
		tell("", 0, MkvChainAction.RESET);
		chain.names.clear();
	}

	private void tell(String recordName, int pos, MkvChainAction action) {
		if (Registry.INSTANCE.isPublished(chain)) {
			for (ChainSet set : Registry.INSTANCE.chainSets) {
				if (set.chainName.equals(chain.getName())) {
					set.changed(chain, recordName, pos, action);
				}
			}
		}
	}
}
