/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

/** A log file of the middleware. */
public interface MkvLog {

	void add(int level, String message);

	void add(int level, String message, Throwable t);
}
