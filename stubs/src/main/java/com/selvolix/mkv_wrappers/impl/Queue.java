/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.enums.MkvMQSubscribeAction;
import com.selvolix.mkv.events.MkvMQListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQ;
import com.selvolix.mkv_wrappers.IMkvType;

/**
 * Publisher side of a queue: it keeps every event put into it, replays them to a new subscriber, then sends it each
 * new one. Once closed or destroyed it takes nothing more.
 */
final class Queue implements IMkvMQ {

	private final String name;
	final IMkvType type;
	private final MkvMQListener listener;
	private final List<QueueEvent> history = new ArrayList<>();
	private final List<QueueSubscription> subscribers = new ArrayList<>();
	private boolean alive = true;

	Queue(String name, IMkvType type, MkvMQListener listener) {
		this.name = name;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void put(MkvSupply supply) throws MkvException {
		put(supply, "", MkvMQAction.ADD);
	}

	@Override
	public void put(MkvSupply supply, String recordId) throws MkvException {
		put(supply, recordId, MkvMQAction.ADD);
	}

	@Override
	public void put(MkvSupply supply, String recordId, MkvMQAction action) throws MkvException {
		post(new QueueEvent(MkvMQSubscribeAction.DATA, action == null ? MkvMQAction.ADD : action, recordId,
				MkvSupplyFactoryImpl.values(supply), null));
	}

	@Override
	public void put(MkvMQAction action) throws MkvException {
		post(new QueueEvent(MkvMQSubscribeAction.DATA, action, "", new Object[0], null));
	}

	@Override
	public void putUserAction(String codeColonMessage) throws MkvException {
		post(new QueueEvent(MkvMQSubscribeAction.DATA, MkvMQAction.USER, "", new Object[0], codeColonMessage));
	}

	@Override
	public void setError(String codeColonMessage) throws MkvException {
		post(new QueueEvent(MkvMQSubscribeAction.ERROR, null, "", new Object[0], codeColonMessage));
	}

	@Override
	public synchronized void flush() throws MkvException {
		if (!alive) {
			throw new MkvException("Queue " + name + " no longer exists");
		}
	}

	private synchronized void post(QueueEvent event) throws MkvException {
		flush();
		history.add(event);
		for (QueueSubscription subscriber : new ArrayList<>(subscribers)) {
			subscriber.deliver(event);
		}
	}

	synchronized void attach(QueueSubscription subscriber) {
		if (alive && !subscribers.contains(subscriber)) {
			history.forEach(subscriber::deliver);
			subscribers.add(subscriber);
		}
	}

	synchronized void detach(QueueSubscription subscriber) {
		subscribers.remove(subscriber);
	}

	/** The subscribers are told the queue closed (their subscriptions end), then the publisher that it is destroyed. */
	@Override
	public void close(int timeout) {
		destroy();
	}

	@Override
	public void destroy() {
		List<QueueSubscription> told;
		synchronized (this) {
			if (!alive) {
				return;
			}
			alive = false;
			told = new ArrayList<>(subscribers);
			subscribers.clear();
		}
		Queues.INSTANCE.queues.remove(name, this);
		QueueEvent closed = new QueueEvent(MkvMQSubscribeAction.CLOSE, null, "", new Object[0], null);
		told.forEach(s -> {
			Queues.INSTANCE.closeSubscription(s); // a closed queue ends its subscriptions: a new one may follow
			s.deliver(closed);
		});
		listener.onDestroy(Collections.emptyIterator());
	}
}
