/*
 * Publishes a grouped MQ function SRC_MqOpt whose queues get ids from
 * UniqueMessageQueueIdProvider, then calls it once to learn the queue name. It subscribes to that
 * queue by name and checks, through a Recorder, the snapshot, a raw put, a delete, an error and
 * the destroy. It also checks the mqClosed notification and the order of queue actions logged
 * through a recording logger proxy. CompletableFutures carry the supplier and the closed queue
 * name from the listener callbacks to the test thread.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.price;
import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.Recorder;
import com.selvolix.jmix.platform.publish.messagequeue.impl.MessageQueueSupplierFactoryImpl;
import com.selvolix.jmix.platform.publish.messagequeue.log.MQEventsLoggingStrategyFactory;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.jmix.subscribe.function.Replies;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class GroupedMQFunctionFactoryTest {

	/**
	 * A grouped function with an optionally contextual listener and unique queue ids pushes through
	 * the batching decorator and its own put; a subscriber by queue name sees the snapshot, an add, a delete, the error
	 * and the destroy; every queue event is logged.
	 */
	@Test
	public void optionallyContextualFunctionStreamsToQueueSubscriber() throws Exception {
		List<String> logged = Collections.synchronizedList(new ArrayList<>());
		// Records the first argument of each action() call. Boolean methods answer true, so every
		// level check passes; methods returning ILogger return the proxy for chaining, and all
		// others return null.
		ILogger logger = (ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[] { ILogger.class },
				(proxy, method, args) -> {
					if (method.getName().equals("action")) {
						logged.add(String.valueOf(args[0]));
					}
					return method.getReturnType() == boolean.class ? Boolean.TRUE
							: method.getReturnType() == ILogger.class ? proxy : null;
				});
		IMkv mkv = new MkvImpl();
		// Completed once onCall has put the snapshot and replied; completed exceptionally on
		// failure, so queue.get rethrows the cause.
		CompletableFuture<IOptionallyContextualMQSupplier> queue = new CompletableFuture<>();
		CompletableFuture<String> closed = new CompletableFuture<>();
		new GroupedMQFunctionFactory("SRC", "CUR", mkv.getMQManager(), priceType("Px2")).createFunction("MqOpt")
				.setQueueIdProvider(new UniqueMessageQueueIdProvider())
				.setMQEventsLoggingStrategyFactory(new MQEventsLoggingStrategyFactory.Builder().withLogger(logger)
						.logAtLowLevel().dumpSupply(false).build())
				.setOptionallyContextualListener(new IMQFunctionOptionallyContextualListener() {
					@Override
					public void onCall(IOptionallyContextualMQSupplier supplier, IPublishableFunctionRequest request, int id) {
						try {
							// Puts a one-price snapshot, EURUSD at 1.1/1.2, before replyOk, so it
							// is in the queue before the caller learns the name.
							new MessageQueueSupplierFactoryImpl().create(supplier).putSnapshot(List.of(price("EURUSD", 1.1, 1.2)));
							request.replyOk();
							queue.complete(supplier);
						} catch (Exception e) {
							queue.completeExceptionally(e);
						}
					}

					@Override
					public boolean onValidation(IPublishableFunctionRequest request) {
						return true;
					}

					@Override
					public void mqClosed(IOptionallyContextualMQSupplier supplier) {
						closed.complete(supplier.getName());
					}
				}).publish();

		String queueName = Replies.send(new FunctionCallFactoryImpl().create("SRC", "MqOpt")).get(5, TimeUnit.SECONDS)
				.getResultAsString("QueueName");
		// The name starts with currency CUR, type Px2 and source SRC from the factory, followed by
		// an id matched only by its length and character class.
		assertTrue(queueName, queueName.matches("CUR\\.Px2\\.SRC\\.JMIX_\\w{36}"));

		Recorder recorder = new Recorder();
		// A null field selection, so the add carries both Bid and Ask.
		ISubscription subscription = new SubscriptionFactory(mkv).createMQSubscription(queueName, null);
		subscription.addObserver(recorder);
		subscription.subscribe();
		// The subscriber sees a kill first, then the snapshot bracketed by begin and end.
		recorder.expect("kill", "begin", "add CUR.Px2.SRC.EURUSD 1.1 1.2", "end");

		IOptionallyContextualMQSupplier supplier = queue.get(5, TimeUnit.SECONDS);
		// A raw put of a single value under id USDJPY; the record name gets the CUR.Px2.SRC
		// prefix.
		supplier.put(MkvSupplyFactory.create(new Object[] { 150.5 }), "USDJPY");
		new MessageQueueSupplierFactoryImpl().create(supplier).deleteMessage(price("EURUSD", null, null));
		// The error reaches the observer as "error 2:stale"; destroy then shows as deleteBegin and
		// deleteEnd and triggers mqClosed with the queue name.
		supplier.setError(2, "stale");
		supplier.destroy();
		recorder.expect("add CUR.Px2.SRC.USDJPY 150.5", "delete CUR.Px2.SRC.EURUSD", "error 2:stale", "deleteBegin",
				"deleteEnd");
		assertEquals(queueName, closed.get(5, TimeUnit.SECONDS));
		// The snapshot accounts for KILL, BATCHSTART, ADD and BATCHEND; the later put, delete,
		// error and destroy follow in call order, with Flush entries between them.
		assertEquals(List.of("Flush", "KILL", "BATCHSTART", "ADD", "BATCHEND", "Flush", "Flush", "ADD", "DELETE", "SetError",
				"Destroy"), logged);
	}
}
