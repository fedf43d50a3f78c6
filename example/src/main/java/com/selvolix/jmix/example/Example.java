/*
 * Runs a small demo against an in-process middleware, printing each result to standard output. It
 * first points the middleware log at a temporary file and writes one start entry. It then
 * publishes a function SRC_Sum that adds two integers and calls it with an asynchronous listener.
 * Next it defines and publishes the SRC_Px type and a record of that type, and watches the record
 * through a subscription. The type is published before the record that names it. The record gets
 * its first values before subscribe, so those values come in the download, and the later supply
 * comes as an update before unsubscribe.
 */
package com.selvolix.jmix.example;

import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.core.MkvCurrency;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvTable;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.LogFactory;
import com.selvolix.jmix.logging.LoggerEnvironment;
import com.selvolix.jmix.platform.publish.PublishableFunctionFactory;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.FunctionCallFactoryImpl;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.function.IFunctionCallResult;
import com.selvolix.jmix.subscribe.function.IFunctionCallResultListener;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

/**
 * JMIX as a caller uses it, on the in-process middleware stand-in: a logger, a function published and called, and a
 * record watched through a subscription.
 */
public final class Example {

	private Example() {
	}

	public static void main(String[] args) throws MkvException {
		// Resolves jmix-example.log inside the JVM temp directory, so the demo does not depend on
		// a writable working directory.
		String logFile = new java.io.File(System.getProperty("java.io.tmpdir"), "jmix-example.log").getPath();
		LoggerEnvironment.setMkvLogFile(logFile);
		ILogger logger = new LogFactory().createLogger(Example.class.getName());
		// The chain ends with end(), which closes this one LOW-level entry; whether it reaches the
		// file depends on the level that the next line prints.
		logger.low().key("Example").action("Start").end();
		System.out.println("Logging to the middleware log file " + logFile + ", LOW level enabled: "
				+ logger.isLowLevelEnabled());

		// A function SRC_Sum that adds its two arguments, and a call of it
		new PublishableFunctionFactory().create("SRC", "Sum").addParamInt("A").addParamInt("B").addResultInt("Sum")
				.setListener(request -> {
					try {
						// Reads both int parameters by the names declared above, sets Sum and
						// replies OK in one chain; with A=2 and B=3 from the call below, the reply
						// is Sum=5.
						request.setResult("Sum", request.getInt("A") + request.getInt("B")).replyOk();
					} catch (MkvException e) {
						// An MkvException from the reads or the reply is only logged here; no
						// error reply is sent from this branch.
						logger.low().key("Example").throwable(e).end();
					}
				}).publish();
		// Parameter names must match those declared by addParamInt; the request is sent only by
		// call() further down, after the listener is attached.
		IFunctionCall call = new FunctionCallFactoryImpl().create("SRC", "Sum").setParameter("A", 2)
				.setParameter("B", 3);
		call.addListener(new IFunctionCallResultListener() {
			@Override
			public void onResult(IFunctionCallResult result) {
				// Reads the result field named in addResultInt; for this call it prints Sum=5.
				System.out.println("SRC_Sum(A=2, B=3) replied Sum=" + result.getResultAsInteger("Sum"));
			}

			@Override
			public void onError(IFunctionCallResult result) {
				System.out.println("SRC_Sum failed: " + result.getErrorMessage());
			}
		});
		call.call();

		// A record EUR.PX.SRC.EURUSD of type SRC_Px, watched through a record subscription
		new JmixTypeFactory("SRC").create("Px", new String[] { "Bid", "Ask" },
				new MkvFieldType[] { MkvFieldType.REAL, MkvFieldType.REAL }).publish();
		// The type name SRC_Px comes from the factory's source plus the type name Px. The record
		// name joins currency EUR, table PX, source SRC and id EURUSD, which the subscription
		// below passes as separate arguments.
		IMkvRecord record = new MkvRecordImpl("EUR.PX.SRC.EURUSD", "SRC_Px");
		record.publish();
		// Values pair with field names by position, so Bid=1.10 and Ask=1.11.
		record.supply(new String[] { "Bid", "Ask" }, new Object[] { 1.10, 1.11 });

		// The empty field collection asks for all fields, so add and update events carry every
		// field that was supplied.
		ISubscription subscription = new SubscriptionFactory(new MkvImpl()).createRecordSubscription("SRC",
				new MkvTable("PX"), new MkvCurrency("EUR"), "EURUSD", new MkvRecordFieldCollection());
		subscription.addObserver(new ISubscriptionObserverExt() {
			@Override
			public void onRecordAdd(IRecordEvent event) {
				print("add", event);
			}

			@Override
			public void onRecordUpdate(IRecordEvent event) {
				print("update", event);
			}

			@Override
			public void onRecordDelete(IRecordEvent event) {
				print("delete", event);
			}

			// The observer interface requires the download bracket callbacks; the demo has nothing
			// to print for them.
			@Override
			public void onDownloadBegin() {
			}

			@Override
			public void onDownloadEnd() {
			}

			@Override
			public void onError(IError error) {
				System.out.println("Subscription error: " + error.getErrorMessage());
			}
		});
		// The record already holds Bid and Ask, so the download reports them as an add.
		subscription.subscribe();
		// Supplies only Bid, so the printed update lists just Bid=1.12, because print walks only
		// the fields present in the supply.
		record.supply(new String[] { "Bid" }, new Object[] { 1.12 });
		subscription.unsubscribe();
	}

	private static void print(String what, IRecordEvent event) {
		StringBuilder fields = new StringBuilder();
		try {
			// Walks the supply's set field indices from firstIndex through nextIndex until a
			// negative index. Each index is turned into a name through the record's type.
			for (int i = event.getSupply().firstIndex(); i >= 0; i = event.getSupply().nextIndex(i)) {
				fields.append(' ').append(event.getRecord().getMkvType().getFieldName(i)).append('=')
						.append(event.getSupply().getObject(i));
			}
		} catch (MkvException e) {
			// A failure while reading fields is appended in parentheses, so the line still prints
			// the record name and any fields read before it.
			fields.append(" (").append(e.getMessage()).append(')');
		}
		System.out.println("Record " + what + ": " + event.getRecord().getName() + fields);
	}
}
