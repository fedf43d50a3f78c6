/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.events.MkvMQListener;
import com.selvolix.mkv.events.MkvMQSubscribeListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.mkv.messagequeue.MkvMQSubscribeConf;

/** Creates queues and their subscriptions. */
public interface IMkvMQManager {

	IMkvMQ create(String name, IMkvType type, MkvMQConf conf, MkvMQListener listener) throws MkvException;

	/** @return the subscription this manager created for the queue, or null */
	IMkvMQSubscribe getSubscription(String queueName);

	IMkvMQSubscribe createSubscription(String queueName, MkvMQSubscribeListener listener, MkvMQSubscribeConf conf);

	void closeSubscription(IMkvMQSubscribe subscription);
}
