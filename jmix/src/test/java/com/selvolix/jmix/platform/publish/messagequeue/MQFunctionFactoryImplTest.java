/*
 * Three tests of MQ functions created with a queue-id argument. A caller opens the queue by
 * passing a function call with QueueName to createMQSubscription. PricePublisher answers each call
 * with a two-price snapshot and keeps the queue supplier for later pushes. The tests check the
 * event order a Recorder sees and the queue name derived from the id. They also check how a
 * refused call and a negative user action reach the observer, and that subscribing again after
 * unsubscribe makes a fresh call and snapshot.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static com.selvolix.jmix.subscribe.StandInInput.fields;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.PricePublisher;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.Recorder;
import com.selvolix.jmix.platform.publish.messagequeue.log.NullMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class MQFunctionFactoryImplTest {

	/**
	 * A queue-id MQ function with a contextual listener snapshots two prices; the subscriber opened by a
	 * function call sees them, then the later pushes, the user action, the kill and the close; the publisher is told.
	 */
	@Test
	public void contextualFunctionStreamsThroughQueueToCaller() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		// The null logging factory turns off queue event logging for this function.
		new MQFunctionFactoryImpl(mkv.getMQManager(), "SRC", "CUR").createFunctionWithQueueIdArg("MqCtx", priceType("Px"))
				.setMQEventsLoggingStrategyFactory(new NullMQEventsLoggingStrategyFactory())
				.setContextualListener(publisher).publish();

		Recorder recorder = new Recorder();
		ISubscription subscription = new SubscriptionFactory(mkv).createMQSubscription(
				new FunctionCallFactoryImpl().create("SRC", "MqCtx").setParameter("QueueName", "my.q"), fields("Bid", "Ask"));
		subscription.addObserver(recorder);
		subscription.subscribe();

		recorder.expect("kill", "begin", "add CUR.Px.SRC.EURUSD 1.1 1.2", "add CUR.Px.SRC.GBPUSD 1.3 1.4", "end");
		// The id "my.q" becomes JMIX_my_q, with its dot replaced by an underscore, behind the
		// CUR.Px.SRC prefix.
		assertEquals("CUR.Px.SRC.JMIX_my_q", subscription.getName());

		// The update carries Bid 1.15 only, since its Ask is null, followed by the GBPUSD delete,
		// user action 203, a kill and the close.
		publisher.pushAndClose();
		recorder.expect("update CUR.Px.SRC.EURUSD 1.15", "delete CUR.Px.SRC.GBPUSD", "user 203:invalidate", "kill",
				"deleteBegin", "deleteEnd");
		// mqClosed hands over the closed queue's name through the publisher's closed queue.
		assertEquals("CUR.Px.SRC.JMIX_my_q", publisher.closed.poll(5, TimeUnit.SECONDS));
	}

	/** Error paths: a call the publisher refuses and a user action with a negative code reach the observer as errors. */
	@Test
	public void refusedCallAndNegativeUserActionAreErrors() throws Exception {
		IMkv mkv = new MkvImpl();
		// Refuses only calls whose QueueName is "refused"; every other call is accepted.
		PricePublisher publisher = new PricePublisher() {
			@Override
			public boolean onValidation(IPublishableFunctionRequest request) {
				try {
					return !request.getString("QueueName").equals("refused");
				} catch (MkvException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		new MQFunctionFactoryImpl(mkv.getMQManager(), "SRC", "CUR").createFunctionWithQueueIdArg("MqErr", priceType("PxE"))
				.setContextualListener(publisher).publish();

		Recorder refused = subscribe(mkv, "MqErr", "refused");
		// A failed validation reaches the observer as error -1 "Request validation failed", and no
		// snapshot follows.
		refused.expect("error -1:Request validation failed");
		Recorder accepted = subscribe(mkv, "MqErr", "ok");
		accepted.expect("kill", "begin", "add CUR.PxE.SRC.EURUSD 1.1 1.2", "add CUR.PxE.SRC.GBPUSD 1.3 1.4", "end");
		// A negative user code reaches the observer as "error -7:bad", not as a user event like
		// the 203 of the first test.
		publisher.queues.poll(5, TimeUnit.SECONDS).setUserAction(new UserAction(-7, "bad"));
		accepted.expect("error -7:bad");
	}

	/** After unsubscribe, subscribe calls the function again and the snapshot comes again. */
	@Test
	public void subscribeAfterUnsubscribeCallsTheFunctionAgain() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		new MQFunctionFactoryImpl(mkv.getMQManager(), "SRC", "CUR").createFunctionWithQueueIdArg("MqAgain", priceType("PxA"))
				.setContextualListener(publisher).publish();

		Recorder recorder = new Recorder();
		ISubscription subscription = subscribe(mkv, "MqAgain", "again", recorder);
		String[] snapshot = { "kill", "begin", "add CUR.PxA.SRC.EURUSD 1.1 1.2", "add CUR.PxA.SRC.GBPUSD 1.3 1.4", "end" };
		recorder.expect(snapshot);
		// Unsubscribe followed by subscribe on the same subscription brings the full
		// kill-and-snapshot sequence again to the same Recorder.
		subscription.unsubscribe();
		subscription.subscribe();
		recorder.expect(snapshot);
	}

	private static Recorder subscribe(IMkv mkv, String function, String queueId) {
		Recorder recorder = new Recorder();
		subscribe(mkv, function, queueId, recorder);
		return recorder;
	}

	/**
	 * Subscribes with a null field selection, so the events carry all fields of the queue type.
	 */
	private static ISubscription subscribe(IMkv mkv, String function, String queueId, Recorder recorder) {
		ISubscription subscription = new SubscriptionFactory(mkv).createMQSubscription(
				new FunctionCallFactoryImpl().create("SRC", function).setParameter("QueueName", queueId), null);
		subscription.addObserver(recorder);
		subscription.subscribe();
		return subscription;
	}
}
