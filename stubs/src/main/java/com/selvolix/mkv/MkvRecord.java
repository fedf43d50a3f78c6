/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** A record: a named image of the fields of its type. */
public interface MkvRecord extends MkvObject {

	String getType();

	MkvSupply getSupply();
}
