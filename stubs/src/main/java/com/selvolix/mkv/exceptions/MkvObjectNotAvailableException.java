/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** The named object is not published. */
public class MkvObjectNotAvailableException extends MkvException {

	private static final long serialVersionUID = 1L;
}
