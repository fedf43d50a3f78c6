package com.selvolix.jmix.platform.publish.messagequeue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.ISupplyMessage;
import com.selvolix.jmix.platform.publish.RecordEventSupplyMessage;
import com.selvolix.jmix.platform.publish.messagequeue.impl.MessageQueueSupplierFactoryImpl;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IQueryObserver;
import com.selvolix.jmix.subscribe.IQueueObserverExt;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionRemovalObserver;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionRemovalObserver;
import com.selvolix.jmix.subscribe.impl.RecordEvent;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

/** Shared by the message queue tests: a price type, price messages and an observer that writes down every event. */
public final class MQTestSupport {

	/**
	 * Holds only static helpers and nested classes; it has no instances.
	 */
	private MQTestSupport() {
	}

	/** The queue type {@code SRC_<suffix>} with fields Bid and Ask. */
	public static IJmixType priceType(String suffix) throws Exception {
		// The type is named "SRC_" plus the suffix. Queue names carry the bare suffix between
		// currency and source.
		return new JmixTypeFactory("SRC").create(suffix, new String[] { "Bid", "Ask" },
				new MkvFieldType[] { MkvFieldType.REAL, MkvFieldType.REAL });
	}

	/** A message with id {@code id}, as a publisher relays a record event. */
	public static ISupplyMessage price(String id, Double bid, Double ask) throws Exception {
		// The record type is always "SRC_Px". A null bid or ask leaves that field out of the
		// supply, so an update with Ask null carries only Bid.
		return new RecordEventSupplyMessage(
				new RecordEvent(new MkvRecordImpl(id, "SRC_Px"), MkvSupplyFactory.create(new Object[] { bid, ask })));
	}

	/**
	 * Answers each call of a contextual MQ function with a snapshot of two prices (or as many as the caller's
	 * {@code -Q_WindowSize}), then keeps the queue for the test to push more; writes down the queues closed.
	 */
	public static class PricePublisher implements IMQFunctionContextualListener {

		/**
		 * Queues are added in the order their calls are answered. closed takes the names passed to
		 * mqClosed.
		 */
		public final BlockingQueue<IMessageQueueSupplier> queues = new LinkedBlockingQueue<>();
		public final BlockingQueue<String> closed = new LinkedBlockingQueue<>();

		@Override
		public void onCall(IContextualMQSupplier supplier, IPublishableFunctionRequest request, int id) {
			try {
				// The default window of 2 sends both prices and 0 sends an empty snapshot. Above 2
				// or below 0, subList throws, and that surfaces here as an IllegalStateException.
				int window = request.isVarargDefined("-Q_WindowSize") ? request.getVarargInt("-Q_WindowSize") : 2;
				// The queue supplier is bound to this call's id.
				IMessageQueueSupplier q = new MessageQueueSupplierFactoryImpl().create(supplier, id);
				q.putSnapshot(List.of(price("EURUSD", 1.1, 1.2), price("GBPUSD", 1.3, 1.4)).subList(0, window));
				request.replyOk();
				// The queue is handed to the test only after the reply, so a polled queue always
				// belongs to an answered call.
				queues.add(q);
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
			closed.add(supplier.getName());
		}

		/** Pushes an update, a delete, a user action and a kill into the next queue handed out, then closes it. */
		public void pushAndClose() throws Exception {
			// poll returns null after 5 seconds if no queue was handed out; the next line then
			// throws a NullPointerException.
			IMessageQueueSupplier q = queues.poll(5, TimeUnit.SECONDS);
			// The update carries only Bid 1.15. The delete needs only the id.
			q.updateMessage(price("EURUSD", 1.15, null)).deleteMessage(price("GBPUSD", null, null));
			q.setUserAction(new UserAction(203, "invalidate"));
			// The kill comes before close, so the subscriber sees kill, then deleteBegin and
			// deleteEnd.
			q.kill();
			q.close(0);
		}
	}

	/** Writes down each event as text, e.g. {@code "add CUR.Px.SRC.EURUSD 1.1 1.2"}. */
	public static class Recorder implements IQueryObserver, IQueueObserverExt, ISubscriptionRemovalObserver,
			ICachedSubscriptionObserverExt, ICachedSubscriptionRemovalObserver {

		/**
		 * A blocking queue lets callbacks on other threads hand events to the test thread in
		 * arrival order.
		 */
		private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

		/** Waits for the next events and checks them in order. */
		public void expect(String... expected) throws InterruptedException {
			List<String> got = new ArrayList<>();
			// Takes exactly as many events as expected, each within 5 seconds. Any later events
			// stay queued for the next expect call.
			for (String ignored : expected) {
				String event = events.poll(5, TimeUnit.SECONDS);
				// On a timeout, the message lists the events that did arrive.
				assertNotNull("events so far: " + got, event);
				got.add(event);
			}
			assertEquals(List.of(expected), got);
		}

		/**
		 * The record name followed by each set field value in index order; unset fields are
		 * skipped. EURUSD with 1.1 and 1.2 under queue type Px gives "CUR.Px.SRC.EURUSD 1.1 1.2".
		 */
		static String describe(IRecordEvent event) {
			StringBuilder text = new StringBuilder(event.getRecord().getName());
			MkvSupply supply = event.getSupply();
			try {
				for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
					text.append(' ').append(supply.getObject(i));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return text.toString();
		}

		@Override
		public void onDownloadBegin() {
			events.add("begin");
		}

		@Override
		public void onDownloadEnd() {
			events.add("end");
		}

		@Override
		public void onDownloadEnd(Collection<IRecordEvent> snapshot) {
			// The snapshot variant writes "end" followed by the described records as a list.
			List<String> items = new ArrayList<>();
			snapshot.forEach(event -> items.add(describe(event)));
			events.add("end " + items);
		}

		@Override
		public void onRecordAdd(IRecordEvent event) {
			events.add("add " + describe(event));
		}

		@Override
		public void onRecordUpdate(IRecordEvent event) {
			events.add("update " + describe(event));
		}

		@Override
		public void onRecordDelete(IRecordEvent event) {
			// A delete writes only the record name, since its supply carries no values worth
			// checking.
			events.add("delete " + event.getRecord().getName());
		}

		@Override
		public void onError(IError error) {
			events.add("error " + error.getErrorCode() + ":" + error.getErrorMessage());
		}

		@Override
		public void onUserAction(IUserAction action) {
			events.add("user " + action.getUserCode() + ":" + action.getUserMessage());
		}

		@Override
		public void onQueueKill() {
			events.add("kill");
		}

		@Override
		public void onDeleteBegin() {
			events.add("deleteBegin");
		}

		@Override
		public void onDeleteEnd() {
			events.add("deleteEnd");
		}

		@Override
		public void onDeleteEnd(Collection<IRecordEvent> deleted) {
			events.add("deleteEnd " + deleted);
		}
	}
}
