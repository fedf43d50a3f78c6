/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** Base exception of the middleware. */
public class MkvException extends Exception {

	private static final long serialVersionUID = 1L;

	public MkvException() {
	}

	public MkvException(String message) {
		super(message);
	}

	public MkvException(String message, Throwable cause) {
		super(message, cause);
	}
}
