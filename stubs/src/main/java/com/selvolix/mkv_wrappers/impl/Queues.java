/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.selvolix.mkv.events.MkvMQListener;
import com.selvolix.mkv.events.MkvMQSubscribeListener;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.mkv.messagequeue.MkvMQSubscribeConf;
import com.selvolix.mkv_wrappers.IMkvMQ;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvMQSubscribe;
import com.selvolix.mkv_wrappers.IMkvType;

/** The message queues of this process by name, and the subscriptions to them. */
final class Queues implements IMkvMQManager {

	static final Queues INSTANCE = new Queues();

	final Map<String, Queue> queues = new ConcurrentHashMap<>();
	private final Map<String, QueueSubscription> subscriptions = new ConcurrentHashMap<>();

	@Override
	public IMkvMQ create(String name, IMkvType type, MkvMQConf conf, MkvMQListener listener) {
		Queue queue = new Queue(name, type, listener);
		queues.put(name, queue);
		QueueSubscription waiting = subscriptions.get(name);
		if (waiting != null) {
			waiting.attach(queue);
		}
		return queue;
	}

	@Override
	public IMkvMQSubscribe getSubscription(String queueName) {
		return subscriptions.get(queueName);
	}

	@Override
	public IMkvMQSubscribe createSubscription(String queueName, MkvMQSubscribeListener listener,
			MkvMQSubscribeConf conf) {
		QueueSubscription subscription = new QueueSubscription(queueName, listener);
		subscriptions.put(queueName, subscription);
		return subscription;
	}

	@Override
	public void closeSubscription(IMkvMQSubscribe subscription) {
		QueueSubscription closed = (QueueSubscription) subscription;
		subscriptions.remove(closed.name, closed);
		Queue queue = queues.get(closed.name);
		if (queue != null) {
			queue.detach(closed);
		}
	}
}
