/*
 * Type factory that ignores the request and returns the one type given at construction, so every
 * request resolves to the same queue type.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.IMQTypeFactory;
import com.selvolix.mkv.exceptions.MkvException;

final class FixedMQTypeFactory implements IMQTypeFactory {

	private final IJmixType type;

	FixedMQTypeFactory(IJmixType type) {
		this.type = type;
	}

	@Override
	public IJmixType create(IPublishableFunctionRequest request)
			throws MkvException {
		return this.type;
	}

}
