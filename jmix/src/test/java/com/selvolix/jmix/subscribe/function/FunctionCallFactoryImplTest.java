/*
 * Publishes functions in the same process with PublishableFunctionFactory and calls them through
 * FunctionCallFactoryImpl. It checks how replies are parsed into typed results and how failures
 * are reported. Calls go through Replies.send, which completes a future from either listener
 * callback, and the call helper waits up to five seconds for it. The success test also covers the
 * legacy factory, whose reply keeps only raw fields. The error test covers error replies, a custom
 * parser, an exception in the called function, an unpublished function and a wrong parameter type.
 */
package com.selvolix.jmix.subscribe.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Test;

import com.selvolix.jmix.platform.publish.PublishableFunctionFactory;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.helper.MkvSupplyUtils;

public class FunctionCallFactoryImplTest {

	/**
	 * Fixed instants for date and time results; they are compared through getMkvDate and
	 * getMkvTime, so only what each format keeps must survive the round trip.
	 */
	private static final Date DAY = new Date(1700000000000L);
	private static final Date TIME = new Date(1700000123456L);

	/** Calls a function published in the same process; its values, lists, dates and times are parsed. */
	@Test
	public void callsPublishedFunctionAndParsesReply() throws Exception {
		// Only A, B and Sum are declared, yet the listener also sets Name, Half, the dates and the
		// lists, and the assertions show the reply carries them.
		new PublishableFunctionFactory().create("SRC", "Sum").addParamInt("A").addParamInt("B")
				.addResultInt("Sum").setListener(request -> {
					try {
						request.setResult("Sum", request.getInt("A") + request.getInt("B"))
								.setResult("Name", "sum").setResult("Half", 2.5)
								.setResult("Day", MkvSupplyUtils.getMkvDate(DAY))
								.setResult("At", MkvSupplyUtils.getMkvTime(TIME))
								.setIntListResult("Ints", Arrays.asList(1, 2))
								.setStringListResult("Strs", Collections.singletonList("s"))
								.setDateListResult("Days", Collections.singletonList(DAY))
								.setTimeListResult("Times", Collections.singletonList(TIME)).replyOk();
					} catch (Exception e) {
						// The listener cannot throw the checked exceptions of setResult, so they
						// are wrapped.
						throw new IllegalStateException(e);
					}
				}).publish();

		IFunctionCallResult result = call(new FunctionCallFactoryImpl().create("SRC", "Sum").setParameter("A", 2)
				.setParameter("B", 3));
		// The error message serves as the assertion message, so a failing reply shows its reason.
		assertFalse(result.getErrorMessage(), result.isError());
		assertEquals(Integer.valueOf(5), result.getResultAsInteger("Sum"));
		assertEquals("sum", result.getResultAsString("Name"));
		assertEquals(Double.valueOf(2.5), result.getResultAsDouble("Half"));
		assertEquals(MkvSupplyUtils.getMkvDate(DAY), MkvSupplyUtils.getMkvDate(result.getResultAsDate("Day")));
		assertEquals(MkvSupplyUtils.getMkvTime(TIME), MkvSupplyUtils.getMkvTime(result.getResultAsTime("At")));
		assertEquals(Arrays.asList(1, 2), result.getResultAsIntegerList("Ints"));
		assertEquals(Collections.singletonList("s"), result.getResultAsStringList("Strs"));
		assertEquals(MkvSupplyUtils.getMkvDate(DAY), MkvSupplyUtils.getMkvDate(result.getResultAsDateList("Days").get(0)));
		assertEquals(MkvSupplyUtils.getMkvTime(TIME), MkvSupplyUtils.getMkvTime(result.getResultAsTimeList("Times").get(0)));
		// A result name absent from the reply gives null, not an exception.
		assertNull(result.getResultAsInteger("Missing"));

		// the legacy factory leaves the reply unparsed: only the raw fields
		IFunctionCallResult legacy = call(new LegacyFunctionCallFactoryImpl().create("SRC", "Sum")
				.setParameter("A", 1).setParameter("B", 1));
		// Raw reply fields: the status text at index 0, the first result name at 1 and its value
		// at 2.
		assertEquals("0:OK", legacy.getString(0));
		assertEquals("Sum", legacy.getString(1));
		assertEquals(Integer.valueOf(2), legacy.getInteger(2));
		// Without parsing, a lookup by result name finds nothing.
		assertNull(legacy.getResultAsInteger("Sum"));
	}

	/** Error replies, failures of the called function, unknown functions and bad parameters. */
	@Test
	public void reportsErrors() throws Exception {
		new PublishableFunctionFactory().create("CALLS", "Check").addParamString("Mode").setListener(request -> {
			try {
				if ("fail".equals(request.getString("Mode"))) {
					// A listener exception reaches the caller as an error reply whose message
					// contains its text, as the fail case below checks.
					throw new IllegalStateException("broken");
				}
				// The code and message sent here are read back by the caller through getErrorCode
				// and getErrorMessage.
				request.replyError(-7, "refused: " + request.getString("Mode"));
			} catch (MkvException e) {
				throw new IllegalStateException(e);
			}
		}).publish();
		IFunctionCallFactory factory = new FunctionCallFactoryImpl();

		IFunctionCallResult refused = call(factory.create("CALLS", "Check").setParameter("Mode", "x"));
		assertTrue(refused.isError());
		assertEquals(Integer.valueOf(-7), refused.getErrorCode());
		assertEquals("refused: x", refused.getErrorMessage());

		// The parser reads replies with the given pattern; whatever it makes of this error reply,
		// the result must still count as an error.
		IFunctionCallResult unreadable = call(new FunctionCallFactoryImpl(new DefaultFunctionCallResultParser(
				Pattern.compile("(\\d+)\\|(.*)"), new JmixLogFactory().createLogger())).create("CALLS", "Check")
				.setParameter("Mode", "x"));
		assertTrue("a reply its parser cannot read is no success", unreadable.isError());

		IFunctionCallResult failed = call(factory.create("CALLS", "Check").setParameter("Mode", "fail"));
		assertTrue(failed.isError());
		assertTrue(failed.getErrorMessage(), failed.getErrorMessage().contains("broken"));

		try {
			// Calling an unpublished function makes call() throw MkvObjectNotAvailableException
			// rather than delivering an error reply.
			factory.create("CALLS", "Nowhere").call();
			fail("call of an unpublished function");
		} catch (MkvObjectNotAvailableException expected) {
		}
		try {
			// An int passed for the String parameter Mode is rejected by call() itself, with the
			// exact message checked below.
			factory.create("CALLS", "Check").setParameter("Mode", 1).call();
			fail("call with a wrong parameter type");
		} catch (MkvException expected) {
			assertEquals("Function parameter {Mode} does not match server parameter type {String}",
					expected.getMessage());
		}
	}

	private static IFunctionCallResult call(IFunctionCall call) throws Exception {
		// Blocks for at most five seconds; a reply that never comes fails the test with a
		// TimeoutException rather than hanging.
		return Replies.send(call).get(5, TimeUnit.SECONDS);
	}
}
