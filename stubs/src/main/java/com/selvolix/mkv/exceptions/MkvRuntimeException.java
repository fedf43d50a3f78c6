/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** Unchecked exception of the middleware. */
public class MkvRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MkvRuntimeException(String message) {
		super(message);
	}

	public MkvRuntimeException(Throwable cause) {
		super(cause);
	}
}
