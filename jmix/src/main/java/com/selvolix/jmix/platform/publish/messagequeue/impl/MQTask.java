/*
 * Runnable callback work that can be cancelled and reports its request and queue wrapper.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;

interface MQTask extends Runnable{

	void cancel();

	IPublishableFunctionRequest getRequest();

	IMQWrapper getWrapper();

}
