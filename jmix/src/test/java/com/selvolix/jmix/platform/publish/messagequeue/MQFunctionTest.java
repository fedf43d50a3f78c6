/*
 * Checks call replacement for an MQ function with a queue-id argument. The listener holds the
 * first call on a latch while two more calls for the same queue arrive. The middle call is
 * answered without reaching the listener, and only tags 1 and 3 are served. The check runs twice:
 * once with an executor that starts a new thread per task, and once with a null executor.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.platform.publish.IPublishableFunctionCallbackExecutor;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.Replies;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class MQFunctionTest {

	/**
	 * While the callback of a queue runs, a second call for that queue waits; a third one replaces it, and the
	 * replaced call is answered with the queue name without reaching the listener. Both with the caller's executor
	 * (restricted per queue) and with the default one.
	 */
	@Test
	public void newerCallReplacesTheQueuedOne() throws Exception {
		// Starts a new thread for each callback, so a blocked onCall does not hold up the caller's
		// thread.
		IPublishableFunctionCallbackExecutor ownThreads = new IPublishableFunctionCallbackExecutor() {
			@Override
			public void execute(Runnable task, IPublishableFunctionRequest request) {
				new Thread(task).start();
			}
		};
		assertReplaced("MqExec", ownThreads);
		assertReplaced("MqDefault", null);
	}

	private static void assertReplaced(String function, IPublishableFunctionCallbackExecutor executor) throws Exception {
		List<String> served = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch firstRunning = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// The type suffix equals the function name, so each run publishes its own type and its
		// queue is named, for example, CUR.MqExec.SRC.JMIX_q.
		new MQFunctionFactoryImpl(new MkvImpl().getMQManager(), "SRC", "CUR").createFunctionWithQueueIdArg(function,
				priceType(function)).setExecutor(executor)
				.setContextualListener(new IMQFunctionContextualListener() {
					@Override
					public void onCall(IContextualMQSupplier supplier, IPublishableFunctionRequest request, int id) {
						try {
							// Records the tag of every call that reached the listener, in order.
							served.add(request.getString("Tag"));
							firstRunning.countDown();
							// Keeps the first call busy until release, with a five-second bound so
							// a stuck run cannot hang the test.
							release.await(5, TimeUnit.SECONDS);
							request.replyOk();
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}

					@Override
					public boolean onValidation(IPublishableFunctionRequest request) {
						return true;
					}

					@Override
					public void mqClosed(IContextualMQSupplier supplier) {
					}
				}).addParamString("Tag").publish();

		CompletableFuture<IFunctionCallResult> first = call(function, "1");
		// Sends the next calls only once the first is inside onCall, so the second has to wait and
		// is then replaced by the third.
		assertTrue(firstRunning.await(5, TimeUnit.SECONDS));
		CompletableFuture<IFunctionCallResult> second = call(function, "2");
		CompletableFuture<IFunctionCallResult> third = call(function, "3");
		// The second call is answered while the first is still blocked; its result carries the
		// queue name, with id "q" turned into JMIX_q.
		IFunctionCallResult replaced = second.get(5, TimeUnit.SECONDS);
		assertEquals("CUR." + function + ".SRC.JMIX_q", replaced.getResultAsString("QueueName"));
		release.countDown();
		// Both the first and the third call reply OK with error code 0 once the latch is released.
		assertEquals(Integer.valueOf(0), first.get(5, TimeUnit.SECONDS).getErrorCode());
		assertEquals(Integer.valueOf(0), third.get(5, TimeUnit.SECONDS).getErrorCode());
		assertEquals(List.of("1", "3"), served);
	}

	private static CompletableFuture<IFunctionCallResult> call(String function, String tag) throws Exception {
		IFunctionCall call = new FunctionCallFactoryImpl().create("SRC", function).setParameter("QueueName", "q")
				.setParameter("Tag", tag);
		return Replies.send(call);
	}
}
