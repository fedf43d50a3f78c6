/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvMQSubscribe;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.enums.MkvMQSubscribeAction;
import com.selvolix.mkv.events.MkvMQSubscribeEvent;

/** One event of a queue as one subscriber sees it. */
final class QueueEvent implements MkvMQSubscribeEvent {

	private final MkvMQSubscribeAction subscribeAction;
	private final MkvMQAction action;
	private final String record;
	final Object[] values;
	private final String text;
	private final MkvMQSubscribe subscription;

	/** @param text the "code:message" of a user action or an error */
	QueueEvent(MkvMQSubscribeAction subscribeAction, MkvMQAction action, String record, Object[] values, String text) {
		this(subscribeAction, action, record, values, text, null);
	}

	private QueueEvent(MkvMQSubscribeAction subscribeAction, MkvMQAction action, String record, Object[] values,
			String text, MkvMQSubscribe subscription) {
		this.subscribeAction = subscribeAction;
		this.action = action;
		this.record = record;
		this.values = values;
		this.text = text;
		this.subscription = subscription;
	}

	QueueEvent to(MkvMQSubscribe subscriber, Object[] subscriberValues) {
		return new QueueEvent(subscribeAction, action, record, subscriberValues, text, subscriber);
	}

	@Override
	public MkvMQSubscribeAction getSubscribeAction() {
		return subscribeAction;
	}

	@Override
	public MkvMQAction getAction() {
		return action;
	}

	@Override
	public String getRecord() {
		return record;
	}

	@Override
	public MkvSupply getSupply() {
		return MkvSupplyFactoryImpl.supply(values);
	}

	@Override
	public MkvMQSubscribe getMessageQueueSubscribe() {
		return subscription;
	}

	@Override
	public String getUserAction() {
		return action == MkvMQAction.USER ? text : null;
	}

	@Override
	public String getError() {
		return subscribeAction == MkvMQSubscribeAction.ERROR ? text : null;
	}
}
