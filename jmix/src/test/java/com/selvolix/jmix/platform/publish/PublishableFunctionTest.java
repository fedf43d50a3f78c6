/*
 * Publishes a DESK_Order function that records every value it reads: typed fixed parameters,
 * single varargs, vararg lists and vararg names. It replies either with an error or with a Total
 * result. Calls go through Replies.send with a bounded wait, and the test checks both the replies
 * and the recorded values. A second function, DESK_Proxy, answers by making its own DESK_Order
 * call and forwarding that result with reply(result). Dates and times are compared through
 * MkvSupplyUtils on both sides.
 */
package com.selvolix.jmix.platform.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallExt;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.jmix.subscribe.function.Replies;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.mkv_wrappers.util.Pair;

public class PublishableFunctionTest {

	/**
	 * Shared constants, so the caller and the function convert the same instants.
	 */
	private static final Date DAY = new Date(1700000000000L);
	private static final Date TIME = new Date(1700000123456L);

	/** The published function reads typed args, varargs and arrays; it answers with replyOk, replyError, reply. */
	@Test
	public void answersCalls() throws Exception {
		List<Object> seen = new ArrayList<>();
		new PublishableFunctionFactory().create("DESK", "Order").addParamString("Side").addParamInt("Qty")
				.addParamReal("Px").addParamDate("Day").addParamTime("At").supportVarargs().setListener(call -> {
					// Wraps the raw request in an empty anonymous subclass of the decorator; the
					// recorded values show that reads pass through it unchanged.
					IPublishableFunctionRequest request = new PublishableFunctionRequestDecorator(call) {
					};
					try {
						seen.addAll(Arrays.asList(request.getCaller(), request.getString("Side"),
								request.getInt("Qty"), request.getDouble("Px"),
								MkvSupplyUtils.getMkvDate(request.getDate("Day")),
								MkvSupplyUtils.getMkvTime(request.getTime("At")), request.getVarargString("Tag"),
								request.getVarargInt("Lot"), request.getVarargIntList("Ids"),
								MkvSupplyUtils.getMkvDate(request.getVarargDateList("Days").get(0)),
								MkvSupplyUtils.getMkvTime(request.getVarargTimeList("Times").get(0)),
								request.isVarargDefined("Nope")));
						// Iterating the request yields name/value pairs. The part before '=' is
						// recorded, and the expected list shows it holds the five varargs in the
						// order they were appended.
						for (Pair<String, Object> pair : request) {
							seen.add(pair.toString().split("=")[0]);
						}
						// Qty 0 from order(0) takes this branch and yields error 5 "no qty".
						// Otherwise Total is Qty times Px, for example 10 × 1.5 = 15.0.
						if (request.getInt("Qty") <= 0) {
							request.replyError(5, "no qty");
						} else {
							request.setResult("Total", request.getInt("Qty") * request.getDouble("Px")).replyOk();
						}
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}).publish();

		IFunctionCallResult ok = call(order(10));
		assertFalse(ok.getErrorMessage(), ok.isError());
		assertEquals(Double.valueOf(15.0), ok.getResultAsDouble("Total"));
		// The list mirrors the order of reads above; the final false is isVarargDefined("Nope").
		assertEquals(Arrays.asList("JMIX", "BUY", 10, 1.5, MkvSupplyUtils.getMkvDate(DAY),
				MkvSupplyUtils.getMkvTime(TIME), "x", 3, Arrays.asList(4, 5), MkvSupplyUtils.getMkvDate(DAY),
				MkvSupplyUtils.getMkvTime(TIME), false, "Tag", "Lot", "Ids", "Days", "Times"), seen);

		IFunctionCallResult refused = call(order(0));
		assertTrue(refused.isError());
		assertEquals(Integer.valueOf(5), refused.getErrorCode());
		assertEquals("no qty", refused.getErrorMessage());

		// a function that answers with the result of another call
		new PublishableFunctionFactory().create("DESK", "Proxy").setListener(request -> {
			try {
				// The inner call uses Qty 2, so the forwarded Total is 2 × 1.5 = 3.0.
				IFunctionCall inner = order(2);
				inner.addListener(new IFunctionCallResultListener() {
					@Override
					public void onResult(IFunctionCallResult result) {
						try {
							// Forwards the whole inner result. The empty onError below means an
							// inner failure sends no reply, and the outer call's five-second wait
							// would then end in a timeout.
							request.reply(result);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}

					@Override
					public void onError(IFunctionCallResult result) {
					}
				});
				inner.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).publish();
		IFunctionCallResult forwarded = call(new FunctionCallFactoryImpl().create("DESK", "Proxy"));
		assertFalse(forwarded.getErrorMessage(), forwarded.isError());
		assertEquals(Double.valueOf(3.0), forwarded.getResultAsDouble("Total"));
	}

	/**
	 * Sets the five fixed parameters and then the varargs in a fixed order: Tag, Lot, Ids, Days,
	 * Times.
	 */
	private static IFunctionCallExt order(int qty) {
		IFunctionCallExt call = new FunctionCallFactoryImpl().create("DESK", "Order");
		call.setParameter("Side", "BUY").setParameter("Qty", qty).setParameter("Px", 1.5)
				.setParameterDate("Day", DAY).setParameterTime("At", TIME).appendVarParameter("Tag", "x")
				.appendVarParameter("Lot", 3).appendIntegerListVarParameter("Ids", Arrays.asList(4, 5));
		return call.appendDateListVarParameterAsIONDates("Days", Collections.singletonList(DAY))
				.appendTimeListVarParameterAsIONTimes("Times", Collections.singletonList(TIME));
	}

	private static IFunctionCallResult call(IFunctionCall call) throws Exception {
		// The five-second bound makes a missing reply fail the test instead of blocking it.
		return Replies.send(call).get(5, TimeUnit.SECONDS);
	}
}
