/*
 * Immutable error value passed to subscription observers; the constructors without a code use
 * Integer.MAX_VALUE, and the no-argument one also uses an empty message.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.subscribe.IError;

/**
 * Default implementation for the {@link IError} interface for subscription errors.
 *
 * @see IError
 */
class SubscriptionError implements IError {
	private final Integer errorCode;
	private final String errorMessage;

	SubscriptionError() {
		this("");
	}

	SubscriptionError(final String errMsg) {
		// ChainSubscription builds its platform-failure errors through this constructor, so those
		// errors carry Integer.MAX_VALUE.
		this(Integer.MAX_VALUE, errMsg);
	}

	SubscriptionError(final Integer errCode, final String errMsg) {
		this.errorMessage = errMsg;
		this.errorCode = errCode;
	}

	@Override
	public Integer getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}
}
