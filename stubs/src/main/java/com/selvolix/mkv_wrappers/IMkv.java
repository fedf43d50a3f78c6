/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** Entry point to the middleware. */
public interface IMkv {

	boolean isValid();

	IMkvProperties getProperties();

	ILegacyMkvLogManager getLegacyLogManager();
}
