/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.exceptions;

/** The type is not published. */
public class MkvTypeNotFoundException extends MkvException {

	private static final long serialVersionUID = 1L;
}
