/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** A persistent subscription of a chain and its records. */
public interface IMkvPersistentChain {

	void close();
}
