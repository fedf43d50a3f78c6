/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.enums;

/** Kind of a published object. */
public enum MkvObjectType {
	RECORD, CHAIN, PATTERN, FUNCTION, TYPE
}
