/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** A chain: an ordered list of record names. */
@SuppressWarnings("rawtypes")
public interface MkvChain extends MkvObject, Iterable {

	int size();
}
