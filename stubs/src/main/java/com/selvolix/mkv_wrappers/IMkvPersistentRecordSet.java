/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** A persistent subscription of a set of records with one listener. */
public interface IMkvPersistentRecordSet {

	void add(String recordName);

	void remove(String recordName);

	void close();
}
