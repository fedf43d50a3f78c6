/*
 * Publishes an ENT_Check function once for the class, whose answer depends on the Resource
 * argument. It then drives synchronous and asynchronous entitlement factories against it. Each
 * listener callback is recorded as permission, resource and thread, so the tests can check both
 * the mapping from reply to permission and which thread delivered it. The synchronous test expects
 * every callback on the test thread by the time eval returns. The asynchronous test expects
 * callbacks on the executor's "cb" thread, or on the caller's thread when no executor is set.
 */
package com.selvolix.jmix.platform.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.selvolix.jmix.platform.publish.PublishableFunctionFactory;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

/** Entitlement checks against an entitlement function published in this process. */
public class EntitlementRequestFactoryTest {

	private static IMkvFunction function;
	/**
	 * A copy-on-write list because the executor thread adds events while the test thread later
	 * reads them.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	/**
	 * Captured when JUnit builds the instance; record compares against it to label callbacks on
	 * this thread as "caller".
	 */
	private final Thread testThread = Thread.currentThread();

	/** Answers by resource: R0 allowed, R1 denied, R3/R4 not available, R9 an unknown code, RX a failure. */
	@BeforeClass
	public static void publishEntitlementFunction() throws Exception {
		new PublishableFunctionFactory().create("ENT", "Check").addParamString("User").addParamString("Service")
				.addParamString("Resource").addParamString("Feature").setListener(request -> {
					try {
						String resource = request.getString("Resource");
						if (resource.equals("RX")) {
							// Throws instead of replying; both factories turn this into onError,
							// as the RX expectations show.
							throw new IllegalStateException("entitlement server failure");
						} else if (!(request.getString("User") + "/" + request.getString("Service") + "/"
								+ request.getString("Feature")).equals("alice/SVC/trade")) {
							// Any combination other than alice/SVC/trade replies error code 1. The
							// asynchronous test's bob/R0 call lands here and is reported as deny,
							// the same as R1.
							request.replyError(1, "unknown user, service or feature");
						} else if (resource.equals("R0")) {
							request.replyOk();
						} else {
							// The digits after the first letter become the error code: R1 gives 1
							// and is expected as deny, R3 and R4 give 3 and 4 as not available,
							// and R9 gives 9 as error.
							request.replyError(Integer.parseInt(resource.substring(1)), "rule " + resource);
						}
					} catch (com.selvolix.mkv.exceptions.MkvException e) {
						throw new IllegalStateException(e);
					}
				}).publish();
		// Looks the function up by its full name, source plus underscore plus name.
		function = new MkvImpl().getPublishManager().getMkvFunction("ENT_Check");
	}

	@Test
	public void blockingCheckDeliversThePermissionBeforeReturning() {
		IEntitlementRequestFactory factory = new EntitlementSynchronousRequestFactory(function, "SVC");
		for (String resource : Arrays.asList("R0", "R1", "R3", "R4", "R9", "RX")) {
			factory.create("alice", resource, "trade", listener()).eval();
		}
		// With a null function, the factory still calls the listener, with onError, on the calling
		// thread.
		new EntitlementSynchronousRequestFactory(null, "SVC").create("alice", "R0", "trade", listener()).eval();
		assertEquals(Arrays.asList("allow R0 caller", "deny R1 caller", "notavail R3 caller", "notavail R4 caller",
				"error R9 caller", "error RX caller", "error R0 caller"), events);
	}

	@Test
	public void asynchronousCheckNotifiesThroughTheExecutor() throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "cb"));
		IEntitlementAsyncRequestFactory factory = new EntitlementAsynchronousRequestFactory(function, "SVC")
				.setExecutor(executor);
		for (String resource : Arrays.asList("R0", "R1", "R4", "RX")) {
			factory.create("alice", resource, "trade", listener()).eval();
		}
		executor.shutdown();
		// shutdown lets the queued callbacks run; awaiting termination makes sure all four are
		// recorded before the caller-thread call and the assertion.
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		// without an executor the listener runs on the calling thread
		new EntitlementAsynchronousRequestFactory(function, "SVC").create("bob", "R0", "trade", listener()).eval();
		assertEquals(Arrays.asList("allow R0 cb", "deny R1 cb", "notavail R4 cb", "error RX cb", "deny R0 caller"),
				events);
	}

	private IEntitlementListener<Object> listener() {
		return new IEntitlementListener<Object>() {
			@Override
			public void onAllow(IEntitlementRequest<Object> er) {
				record("allow", er);
			}

			@Override
			public void onDeny(IEntitlementRequest<Object> er) {
				record("deny", er);
			}

			@Override
			public void onNotAvailable(IEntitlementRequest<Object> er) {
				record("notavail", er);
			}

			@Override
			public void onError(IEntitlementRequest<Object> er) {
				record("error", er);
			}
		};
	}

	private void record(String permission, IEntitlementRequest<Object> er) {
		Thread thread = Thread.currentThread();
		// The format matches the expected strings, such as "deny R1 cb".
		events.add(permission + " " + er.getResource() + " " + (thread == testThread ? "caller" : thread.getName()));
	}
}
