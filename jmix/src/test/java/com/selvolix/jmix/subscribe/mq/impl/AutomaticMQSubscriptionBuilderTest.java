package com.selvolix.jmix.subscribe.mq.impl;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static com.selvolix.jmix.subscribe.StandInInput.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.core.MkvCurrency;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.IMQFunction;
import com.selvolix.jmix.platform.publish.messagequeue.MQFunctionFactoryImpl;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.PricePublisher;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.Recorder;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.mq.IFunctionCallProvider;
import com.selvolix.jmix.subscribe.service.availability.impl.RemoteServiceAvailabilityFactory;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class AutomaticMQSubscriptionBuilderTest {

	/**
	 * Once the service runs (CM status 120) and its function is published, the automatic subscription calls it,
	 * streams the queue, and when the queue closes calls it again and streams the new queue.
	 */
	@Test
	public void subscribesWhenServiceRunsAndReconnectsWhenQueueCloses() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		new MQFunctionFactoryImpl(mkv.getMQManager(), "MQF", "CUR").createFunctionWithQueueIdArg("MqAuto", priceType("PxA"))
				.setContextualListener(publisher).publish();

		Recorder recorder = new Recorder();
		ISubscription subscription = subscribe(mkv, "MqAuto", recorder, new RetryPolicy());
		// The same snapshot is expected again after the reconnection, with both rows and both Bid
		// and Ask.
		String[] snapshot = { "kill", "begin", "add CUR.PxA.MQF.EURUSD 1.1 1.2", "add CUR.PxA.MQF.GBPUSD 1.3 1.4", "end" };
		recorder.expect(snapshot);

		publisher.pushAndClose();
		recorder.expect("update CUR.PxA.MQF.EURUSD 1.15", "delete CUR.PxA.MQF.GBPUSD", "user 203:invalidate", "kill",
				"deleteBegin", "deleteEnd");
		// The second call must replay the full snapshot, the same as the first one.
		recorder.expect(snapshot);
		subscription.unsubscribe();
	}

	/** Error path: when the function refuses the call, the observer gets a result error (code 3), no queue. */
	@Test
	public void refusedCallIsAResultError() throws Exception {
		IMkv mkv = new MkvImpl();
		new MQFunctionFactoryImpl(mkv.getMQManager(), "MQF", "CUR").createFunctionWithQueueIdArg("MqRefuse", priceType("PxR"))
				.setContextualListener(new PricePublisher() {
					@Override
					public boolean onValidation(IPublishableFunctionRequest request) {
						return false;
					}
				}).publish();
		Recorder recorder = new Recorder();
		// The result error arrives without any queue events before it.
		subscribe(mkv, "MqRefuse", recorder, new RetryPolicy());
		recorder.expect("error 3:Request validation failed");
	}

	/** Retries: a refused call that is retried is reported; unsubscribe cancels the retry still waiting. */
	@Test
	public void retriedResultErrorIsReportedAndUnsubscribeCancelsTheWaitingRetry() throws Exception {
		IMkv mkv = new MkvImpl();
		AtomicInteger calls = new AtomicInteger();
		new MQFunctionFactoryImpl(mkv.getMQManager(), "MQF", "CUR").createFunctionWithQueueIdArg("MqRetry", priceType("PxT"))
				.setContextualListener(new PricePublisher() {
					@Override
					public boolean onValidation(IPublishableFunctionRequest request) {
						calls.incrementAndGet();
						return false;
					}
				}).publish();
		RetryPolicy retries = new RetryPolicy();
		retries.setDefaultAutomaticRetryOnResultError(true);
		retries.setRetryDelay(0, 100);
		Recorder recorder = new Recorder();
		ISubscription subscription = subscribe(mkv, "MqRetry", recorder, retries);
		// the fcall manager releases waiting calls once a second: the first retry is made a second later
		recorder.expect("error 3:Request validation failed", "error 3:Request validation failed");
		Thread.sleep(200); // the next retry now waits for the next release
		subscription.unsubscribe();
		// This sleep outlasts the next once-a-second release, so a retry that was not cancelled
		// would run as a third call.
		Thread.sleep(1500);
		// The count is the first call plus one retry; a third call would mean unsubscribe left the
		// retry waiting.
		assertEquals(2, calls.get());
	}

	/** An unsubscribe while the service is awaited ends the wait, so the next subscribe calls the function once. */
	@Test
	public void unsubscribeWhileAwaitingTheServiceEndsTheWait() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		IMQFunction function = new MQFunctionFactoryImpl(mkv.getMQManager(), "MQF", "CUR")
				.createFunctionWithQueueIdArg("MqLate", priceType("PxL")).setContextualListener(publisher);
		Recorder recorder = new Recorder();
		ISubscription subscription = subscribe(mkv, "MqLate", recorder, new RetryPolicy());
		// The function is not published yet, so this unsubscribe ends a wait for the service, not
		// a stream.
		subscription.unsubscribe();
		subscription.subscribe();
		// Publishing after the resubscribe lets only the live subscription make a call.
		function.publish();
		recorder.expect("kill", "begin", "add CUR.PxL.MQF.EURUSD 1.1 1.2", "add CUR.PxL.MQF.GBPUSD 1.3 1.4", "end");
		IMkvRecord cmStatus = mkv.getPublishManager().getMkvRecord("CUR.CM_STATUS.MQF.GSTATUS");
		// Dropping CStatus to 0 and raising it back to 120 makes the service unavailable and then
		// available again.
		cmStatus.supply(new String[] { "CStatus" }, new Object[] { 0 });
		cmStatus.supply(new String[] { "CStatus" }, new Object[] { 120 }); // only a tracker left observing calls again
		assertNotNull(publisher.queues.poll(5, TimeUnit.SECONDS));
		// A second queue within a second would mean the abandoned first wait also made a call.
		assertNull(publisher.queues.poll(1, TimeUnit.SECONDS));
	}

	/** Publishes the service's CM status as running, then subscribes automatically to its function {@code name}. */
	private static ISubscription subscribe(IMkv mkv, String name, Recorder recorder, RetryPolicy retryPolicy)
			throws Exception {
		// The type and record are created only once per mkv, so this helper can be called more
		// than once in a test.
		if (mkv.getPublishManager().getMkvRecord("CUR.CM_STATUS.MQF.GSTATUS") == null) {
			new JmixTypeFactory("MQF").create("CmStatus", new String[] { "CStatus" }, new MkvFieldType[] { MkvFieldType.INT })
					.publish();
			// The record type joins the source and the type name with an underscore, MQF_CmStatus;
			// the record name uses the builder's currency CUR and source MQF.
			MkvRecordImpl cmStatus = new MkvRecordImpl("CUR.CM_STATUS.MQF.GSTATUS", "MQF_CmStatus");
			cmStatus.publish();
			cmStatus.supply(new String[] { "CStatus" }, new Object[] { 120 });
		}
		ISubscription subscription = new AutomaticMQSubscriptionBuilder(mkv, new JmixLogFactory().createLogger())
				.setSource("MQF").setCurrency(new MkvCurrency("CUR")).setSubscriptionName("prices")
				.setRemoteServiceAvailabilityFactory(new RemoteServiceAvailabilityFactory(mkv, new SubscriptionFactory(mkv)))
				.setFunctionCallProvider(new IFunctionCallProvider() {
					@Override
					public String getFunctionName() {
						return name;
					}

					@Override
					public IFunctionCall getFunctionCall(IFunctionCallContext context) {
						return new FunctionCallFactoryImpl().create(context.getSource(), name).setParameter("QueueName",
								"auto");
					}
				}).setRetryPolicy(retryPolicy).setSubscribedFields(fields("Bid", "Ask")).build();
		// The observer is added before subscribe so the first snapshot is recorded.
		subscription.addObserver(recorder);
		subscription.subscribe();
		return subscription;
	}
}
