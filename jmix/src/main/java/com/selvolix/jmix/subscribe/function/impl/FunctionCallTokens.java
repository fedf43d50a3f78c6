package com.selvolix.jmix.subscribe.function.impl;

/**
 * Holds the static string tokens used in function call logging.
 */
final class FunctionCallTokens {

	/**
	 * The private constructor blocks instantiation; the class only holds constants, and being
	 * package-private, only this package can use these tokens.
	 */
	private FunctionCallTokens() {}

	/** Outbound direction marker for function invocations */
	static final String OUTBOUND_MARK = "-->";

	/** Inbound direction marker for function results and errors */
	static final String INBOUND_MARK = "<--";

	/** Opening brace for parameter log entries */
	static final String OPEN_BRACE = "{";

	/** Closing brace for parameter log entries */
	static final String CLOSE_BRACE = "}";

	/** Label for the round-trip duration log token */
	static final String ROUND_TRIP_LABEL = "RoundTrip";
}
