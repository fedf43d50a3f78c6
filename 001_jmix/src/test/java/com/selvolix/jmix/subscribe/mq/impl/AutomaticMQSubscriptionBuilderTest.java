package com.selvolix.jmix.subscribe.mq.impl;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static com.selvolix.jmix.subscribe.StandInInput.fields;

import org.junit.Test;

import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.core.MkvCurrency;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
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
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class AutomaticMQSubscriptionBuilderTest {

	/**
	 * F2: once the service runs (CM status 120) and its function is published, the automatic subscription calls it,
	 * streams the queue, and when the queue closes calls it again and streams the new queue.
	 */
	@Test
	public void subscribesWhenServiceRunsAndReconnectsWhenQueueCloses() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		new MQFunctionFactoryImpl(mkv.getMQManager(), "MQF", "CUR").createFunctionWithQueueIdArg("MqAuto", priceType("PxA"))
				.setContextualListener(publisher).publish();

		Recorder recorder = new Recorder();
		ISubscription subscription = subscribe(mkv, "MqAuto", recorder);
		String[] snapshot = { "kill", "begin", "add CUR.PxA.MQF.EURUSD 1.1 1.2", "add CUR.PxA.MQF.GBPUSD 1.3 1.4", "end" };
		recorder.expect(snapshot);

		publisher.pushAndClose();
		recorder.expect("update CUR.PxA.MQF.EURUSD 1.15", "delete CUR.PxA.MQF.GBPUSD", "user 203:invalidate", "kill",
				"deleteBegin", "deleteEnd");
		recorder.expect(snapshot);
		subscription.unsubscribe();
	}

	/** F2 error path: when the function refuses the call, the observer gets a result error (code 3), no queue. */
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
		subscribe(mkv, "MqRefuse", recorder);
		recorder.expect("error 3:Request validation failed");
	}

	/** Publishes the service's CM status as running, then subscribes automatically to its function {@code name}. */
	private static ISubscription subscribe(IMkv mkv, String name, Recorder recorder) throws Exception {
		if (mkv.getPublishManager().getMkvRecord("CUR.CM_STATUS.MQF.GSTATUS") == null) {
			new JmixTypeFactory("MQF").create("CmStatus", new String[] { "CStatus" }, new MkvFieldType[] { MkvFieldType.INT })
					.publish();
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
				}).setSubscribedFields(fields("Bid", "Ask")).build();
		subscription.addObserver(recorder);
		subscription.subscribe();
		return subscription;
	}
}
