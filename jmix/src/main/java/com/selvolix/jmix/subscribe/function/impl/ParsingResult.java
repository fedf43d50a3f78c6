/*
 * Immutable holder for a parse outcome, namely an error code, its message and whether the parse
 * was valid, each returned unchanged by its getter.
 */
package com.selvolix.jmix.subscribe.function.impl;

import com.selvolix.jmix.subscribe.function.IParsingResult;

class ParsingResult implements IParsingResult {

	private final boolean valid;
	private final String errorMessage;
	private final Integer errorCode;

	ParsingResult(Integer errorCode, String errorMessage, boolean valid) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.valid = valid;
	}

	@Override
	public Integer getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean isValid() {
		return valid;
	}
}
