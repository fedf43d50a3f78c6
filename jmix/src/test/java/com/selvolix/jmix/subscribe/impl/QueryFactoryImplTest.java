/*
 * Wires a query built by QueryFactoryImpl to a function published through MQFunctionFactoryImpl on
 * the same IMkv. It checks the queue events a Recorder observer sees, first on subscribe and then
 * after the publisher pushes the rest and closes the queue.
 */
package com.selvolix.jmix.subscribe.impl;

import static com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.priceType;
import static com.selvolix.jmix.subscribe.StandInInput.fields;

import org.junit.Test;

import com.selvolix.jmix.core.MkvObjectParams;
import com.selvolix.jmix.platform.publish.messagequeue.MQFunctionFactoryImpl;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.PricePublisher;
import com.selvolix.jmix.platform.publish.messagequeue.MQTestSupport.Recorder;
import com.selvolix.jmix.subscribe.IQuery;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

public class QueryFactoryImplTest {

	/** A query calls its MQ function with a window size and gets that window of the Bid field through the queue. */
	@Test
	public void queryStreamsItsWindowThroughTheQueue() throws Exception {
		IMkv mkv = new MkvImpl();
		PricePublisher publisher = new PricePublisher();
		// The function is published with source SRC and currency CUR, which matches the record
		// names CUR.PxQ.SRC.<name> expected below.
		new MQFunctionFactoryImpl(mkv.getMQManager(), "SRC", "CUR").createFunction("PxQuery", priceType("PxQ"))
				.setContextualListener(publisher).supportVarargs().publish();

		IQuery query = new QueryFactoryImpl(mkv).create(new MkvObjectParams("SRC", "PxQuery"), fields("Bid"));
		// The window size is set before subscribe, so the first window holds the one record
		// EURUSD.
		query.setWindowSize(1);
		Recorder recorder = new Recorder();
		query.addObserver(recorder);
		query.subscribe();
		// The first window opens with a kill, followed by a batch holding one added record; expect
		// checks this order.
		recorder.expect("kill", "begin", "add CUR.PxQ.SRC.EURUSD 1.1", "end");

		publisher.pushAndClose();
		// pushAndClose yields an update, a delete and a user action, then a kill and an empty
		// delete batch as the queue closes.
		recorder.expect("update CUR.PxQ.SRC.EURUSD 1.15", "delete CUR.PxQ.SRC.GBPUSD", "user 203:invalidate", "kill",
				"deleteBegin", "deleteEnd");
	}
}
