/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** A published function. */
public interface MkvFunction extends MkvObject {

	String getArgName(int i);
}
