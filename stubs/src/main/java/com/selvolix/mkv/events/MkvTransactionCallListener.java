/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

/** Told of the outcome of a record transaction. */
public interface MkvTransactionCallListener {
}
