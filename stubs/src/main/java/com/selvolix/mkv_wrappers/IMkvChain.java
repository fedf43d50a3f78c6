/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** A chain. */
public interface IMkvChain {

	int size();

	/** @return the record name at i */
	Object get(int i);

	/** @return the type name of the chained records */
	String getType();
}
