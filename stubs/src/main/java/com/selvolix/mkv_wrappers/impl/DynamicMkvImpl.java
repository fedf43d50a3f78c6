/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

/** Resolves the running middleware lazily; in this process it is always the same one. */
public class DynamicMkvImpl extends MkvImpl {
}
