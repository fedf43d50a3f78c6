/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

/** A component of the platform. */
public interface IMkvComponent {
}
