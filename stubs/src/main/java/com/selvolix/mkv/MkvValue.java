/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** The value of one field of a record. */
public interface MkvValue {

	int getInt();
}
