/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** The platform's components. */
public interface IMkvPlatform {

	IMkvComponent getComponent(String name);
}
