/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** No connection to the middleware. */
public class MkvConnectionException extends MkvException {

	private static final long serialVersionUID = 1L;
}
