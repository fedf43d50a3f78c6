/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** A malformed supply or value. */
public class MkvInvalidSupplyException extends MkvException {

	private static final long serialVersionUID = 1L;

	public MkvInvalidSupplyException(String message) {
		super(message);
	}

	public MkvInvalidSupplyException(String message, Throwable cause) {
		super(message, cause);
	}
}
