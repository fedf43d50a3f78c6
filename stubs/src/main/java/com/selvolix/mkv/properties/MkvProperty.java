/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.properties;

/** A runtime-settable component property. */
public interface MkvProperty {

	String getName();

	/** Called when the property is set at run time; true accepts the value. */
	boolean acceptValue(String value);
}
