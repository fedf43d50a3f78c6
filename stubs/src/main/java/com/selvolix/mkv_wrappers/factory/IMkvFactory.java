/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.factory;

import com.selvolix.mkv_wrappers.IMkv;

/** Provides the middleware on first use. */
public interface IMkvFactory {

	IMkv create();
}
