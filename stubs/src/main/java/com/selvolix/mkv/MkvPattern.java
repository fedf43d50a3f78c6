/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** A pattern: the records of one type whose names start with its name. */
public interface MkvPattern extends MkvObject {
}
