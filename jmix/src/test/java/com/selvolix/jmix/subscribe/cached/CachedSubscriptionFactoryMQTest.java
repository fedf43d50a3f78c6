/*
 * Checks cached subscriptions to message queues that are opened through a published MQ function,
 * using the price type, publisher and recording observer from MQTestSupport. The first case opens
 * the queue by calling the function with a QueueName parameter and subscribing to that call. The
 * second subscribes by queue name first and creates the queue afterwards by calling the same
 * function.
 */
package com.selvolix.jmix.subscribe.cached;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static com.selvolix.jmix.subscribe.StandInInput.fields;

import org.junit.Test;

import com.selvolix.jmix.platform.publish.messagequeue.MQFunctionFactoryImpl;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.PricePublisher;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.Recorder;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class CachedSubscriptionFactoryMQTest {

	/**
	 * A cached subscription opened by a function call gets the snapshot as one collection, then the
	 * later events; one by queue name, made before the queue exists, gets the snapshot of the queue once created.
	 */
	@Test
	public void cachedMQSubscriptionsDeliverSnapshotsAsCollections() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		// Function MqCached, published under SRC and CUR on PxC price records, is what both
		// subscriptions below reach, with the PricePublisher listening for its calls.
		new MQFunctionFactoryImpl(mkv.getMQManager(), "SRC", "CUR").createFunctionWithQueueIdArg("MqCached", priceType("PxC"))
				.setContextualListener(publisher).publish();
		// Expected snapshot: both price records with their two values, delivered together as one
		// collection at the end of the download.
		String snapshot = "end [CUR.PxC.SRC.EURUSD 1.1 1.2, CUR.PxC.SRC.GBPUSD 1.3 1.4]";

		Recorder byCall = new Recorder();
		ICachedSubscription subscription = new CachedSubscriptionFactory(mkv).createMQSubscription(
				new FunctionCallFactoryImpl().create("SRC", "MqCached").setParameter("QueueName", "c1"), fields("Bid", "Ask"));
		subscription.addObserver(byCall);
		subscription.subscribe();
		byCall.expect("kill", "begin", snapshot);
		// After pushAndClose the expected events are an update, a delete, a user event, and then a
		// deletion sequence ending in an empty collection.
		publisher.pushAndClose();
		byCall.expect("update CUR.PxC.SRC.EURUSD 1.15", "delete CUR.PxC.SRC.GBPUSD", "user 203:invalidate", "kill",
				"deleteBegin", "deleteEnd []");

		Recorder byName = new Recorder();
		// CUR.PxC.SRC.JMIX_c2 is the queue that the call with QueueName c2 below is expected to
		// create.
		ICachedSubscription named = new CachedSubscriptionFactory(mkv).createMQSubscription("CUR.PxC.SRC.JMIX_c2", null);
		named.addObserver(byName);
		named.subscribe();
		// Calling the function now creates the queue, and the subscription made earlier receives
		// the same snapshot.
		new FunctionCallFactoryImpl().create("SRC", "MqCached").setParameter("QueueName", "c2").call();
		byName.expect("kill", "begin", snapshot);
	}
}
