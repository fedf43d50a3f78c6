/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

import com.selvolix.mkv.enums.MkvObjectType;

/** A published object. */
public interface MkvObject {

	String getName();

	MkvObjectType getMkvObjectType();
}
