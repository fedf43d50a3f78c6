/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvMQSubscribe;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.events.MkvMQSubscribeListener;
import com.selvolix.mkv_wrappers.IMkvMQSubscribe;
import com.selvolix.mkv_wrappers.IMkvType;

/** Subscriber side of a queue: once subscribed, it receives the queue's events with the fields it takes. */
final class QueueSubscription implements IMkvMQSubscribe, MkvMQSubscribe {

	final String name;
	private final MkvMQSubscribeListener listener;
	private volatile boolean subscribed;
	private volatile int[] indexes;

	QueueSubscription(String name, MkvMQSubscribeListener listener) {
		this.name = name;
		this.listener = listener;
	}

	@Override
	public IMkvType getMkvType() {
		Queue queue = Queues.INSTANCE.queues.get(name);
		return queue == null ? null : queue.type;
	}

	@Override
	public void subscribe() {
		subscribe(null);
	}

	@Override
	public void subscribe(String[] fields) {
		IMkvType type = getMkvType();
		indexes = fields == null || type == null ? null : type.getFieldIndexes(fields);
		subscribed = true;
		Queue queue = Queues.INSTANCE.queues.get(name);
		if (queue != null) {
			queue.attach(this);
		}
	}

	void attach(Queue queue) {
		if (subscribed) {
			queue.attach(this);
		}
	}

	void deliver(QueueEvent event) {
		Object[] values = event.values;
		if (indexes != null) {
			values = new Object[values.length];
			for (int i : indexes) {
				if (i >= 0 && i < values.length) {
					values[i] = event.values[i];
				}
			}
		}
		listener.onUpdate(event.to(this, values));
	}

	@Override
	public MkvRecord getMkvRecord() {
		IMkvType type = getMkvType();
		return new Record(name, type == null ? null : type.getName());
	}
}
