/*
 * Drives SubscriptionFactory against the local middleware. Each test publishes its own type and
 * records through StandInInput, subscribes with an EventLog as observer, changes the published
 * data and compares the logged callbacks in order. Record, chain and pattern subscriptions are
 * covered first. Removal and error delivery follow, using a proxy middleware whose subscribe
 * manager throws on every call, and supply tracing configuration comes last. Each test uses a
 * distinct source, so their published objects do not collide.
 */
package com.selvolix.jmix.subscribe;

import static com.selvolix.jmix.subscribe.StandInInput.EUR;
import static com.selvolix.jmix.subscribe.StandInInput.PX;
import static com.selvolix.jmix.subscribe.StandInInput.fields;
import static com.selvolix.jmix.subscribe.StandInInput.publishRecord;
import static com.selvolix.jmix.subscribe.StandInInput.publishType;
import static com.selvolix.jmix.subscribe.StandInInput.supply;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.core.MkvTable;
import com.selvolix.jmix.subscribe.cached.CachedSubscriptionFactory;
import com.selvolix.jmix.subscribe.cached.ICachedSubscription;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.mkv_wrappers.impl.MkvChainImpl;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvPatternImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class SubscriptionFactoryTest {

	/**
	 * One factory on one MkvImpl is shared by the tests; only the refusing case builds its own
	 * factory.
	 */
	private final ISubscriptionFactory factory = new SubscriptionFactory(new MkvImpl());

	/** A record's download, updates of the subscribed fields, delete on unpublish, download on republish. */
	@Test
	public void recordSubscription() throws Exception {
		publishType("RECORD");
		MkvRecordImpl r1 = publishRecord("RECORD", "R1", 1.0, 2.0);
		// Only Bid is requested, so the download shows Bid alone although the record also carries
		// Ask.
		ISubscription subscription = factory.createRecordSubscription("RECORD", PX, EUR, "R1", fields("Bid"));
		EventLog log = new EventLog();
		subscription.addObserver(log);
		subscription.subscribe();
		assertEquals(List.of("downloadBegin", "add R1 Bid=1.0", "downloadEnd"), log.take());

		supply(r1, 1.5, 2.5);
		// Only Ask changes here and Ask is not subscribed, so this supply gives no update; the log
		// holds just the Bid change.
		supply(r1, null, 3.0);
		assertEquals(List.of("update R1 Bid=1.5"), log.take());

		r1.unpublish();
		// Unpublishing the record is reported as a delete between deleteBegin and deleteEnd.
		assertEquals(List.of("deleteBegin", "delete R1", "deleteEnd"), log.take());
		r1.publish();
		// Republishing triggers a new download carrying the last supplied Bid, 1.5.
		assertEquals(List.of("downloadBegin", "add R1 Bid=1.5", "downloadEnd"), log.take());

		subscription.unsubscribe();
		supply(r1, 1.6, null);
		// After unsubscribe, further supplies produce no events.
		assertEquals(List.of(), log.take());
	}

	/** A chain's download, records inserted, updated, removed and reset. */
	@Test
	public void chainSubscription() throws Exception {
		publishType("CHAIN");
		MkvRecordImpl r1 = publishRecord("CHAIN", "R1", 1.0, 2.0);
		MkvRecordImpl r2 = publishRecord("CHAIN", "R2", 3.0, 4.0);
		MkvChainImpl chain = new MkvChainImpl("EUR.Px.CHAIN.CH", "CHAIN_Px");
		chain.add(r1.getName());
		chain.publish();
		// Null fields means every field of the type, so both Bid and Ask appear.
		ISubscription subscription = factory.createChainSubscription("CHAIN", PX, EUR, "CH", null);
		EventLog log = new EventLog();
		subscription.addObserver(log);
		subscription.subscribe();
		assertEquals(List.of("downloadBegin", "add R1 Bid=1.0 Ask=2.0", "downloadEnd"), log.take());

		chain.add(r2.getName());
		supply(r2, 3.5, 4.5);
		chain.remove(r1.getName());
		// R1 has left the chain, so its later supply gives no event.
		supply(r1, 1.5, null);
		chain.clear();
		// clear reports a delete for the record still in the chain, and R2's later supply gives no
		// update.
		supply(r2, 3.6, null);
		assertEquals(List.of("add R2 Bid=3.0 Ask=4.0", "update R2 Bid=3.5 Ask=4.5", "delete R1", "delete R2"),
				log.take());
		subscription.unsubscribe();
	}

	/** A pattern's download, a record published later, updates, unpublishes; an empty pattern times out. */
	@Test
	public void patternSubscription() throws Exception {
		publishType("PATTERN");
		MkvRecordImpl a = publishRecord("PATTERN", "A", 1.0, 2.0);
		MkvPatternImpl pattern = new MkvPatternImpl("EUR.Px.PATTERN.", "PATTERN_Px");
		pattern.publish();
		ISubscription subscription = factory.createPatternSubscription("PATTERN", PX, EUR, fields("Bid"));
		EventLog log = new EventLog();
		subscription.addObserver(log);
		subscription.subscribe();
		assertEquals(List.of("downloadBegin", "add A Bid=1.0", "downloadEnd"), log.take());

		// B is published after subscribing: the pattern reports it first as an add without field
		// values, then its initial supply as an update of Bid.
		MkvRecordImpl b = publishRecord("PATTERN", "B", 3.0, 4.0);
		a.unpublish();
		b.unpublish();
		pattern.unpublish();
		// Unpublishing the records gives one delete for each; unpublishing the pattern itself
		// gives deleteBegin and deleteEnd with nothing between them.
		assertEquals(List.of("add B", "update B Bid=3.0", "delete A", "delete B", "deleteBegin",
				"deleteEnd"), log.take());
		subscription.unsubscribe();

		// Table Empty gives the pattern name EUR.Empty.PATTERN., which has no records; the
		// subscription is created before that pattern is published.
		ISubscription empty = factory.createPatternSubscription("PATTERN", new MkvTable("Empty"), EUR, null);
		new MkvPatternImpl("EUR.Empty.PATTERN.", "PATTERN_Px").publish();
		empty.addObserver(log);
		empty.subscribe();
		// Unlike the earlier steps, these events come later, so take(2) waits up to five seconds
		// for both.
		assertEquals(List.of("downloadBegin", "downloadEnd"), log.take(2));
		empty.unsubscribe();
	}

	/** Removal markers reach removal observers, also through the deprecated form; errors reach onError (also cached). */
	@Test
	public void removalAndErrorNotifications() throws Exception {
		publishType("REMOVAL");
		MkvRecordImpl r1 = publishRecord("REMOVAL", "R1", 1.0, 2.0);
		MkvChainImpl chain = new MkvChainImpl("EUR.Px.REMOVAL.CH", "REMOVAL_Px");
		chain.add(r1.getName());
		chain.publish();
		EventLog log = new EventLog();
		EventLog deprecated = new EventLog();
		ISubscription subscription = factory.createChainSubscription("REMOVAL", PX, EUR, "CH", fields("Bid"));
		subscription.addObserver(log);
		// The cast selects the addObserver overload for a plain ISubscriptionObserver; the removal
		// events must still reach this log.
		subscription.addObserver((ISubscriptionObserver) deprecated);
		subscription.subscribe();
		// The download events from subscribing are discarded, so the assertions below see only the
		// removal events.
		log.take();
		deprecated.take();
		chain.unpublish();
		assertEquals(List.of("deleteBegin", "delete R1", "deleteEnd"), log.take());
		assertEquals(List.of("deleteBegin", "delete R1", "deleteEnd"), deprecated.take());
		subscription.unsubscribe();

		// a middleware that refuses every subscription
		IMkv mkv = new MkvImpl();
		// Dynamic proxy for IMkvSubscribeManager: every method call throws MkvRuntimeException
		// with the message "refused".
		Object refusing = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMkvSubscribeManager.class }, (proxy, method, args) -> {
					throw new MkvRuntimeException("refused");
				});
		// Wraps the real MkvImpl and forwards every method except getSubscribeManager, which
		// returns the refusing manager.
		IMkv refusingMkv = (IMkv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMkv.class },
				(proxy, method, args) -> method.getName().equals("getSubscribeManager") ? refusing
						: method.invoke(mkv, args));
		chain.publish();
		ISubscription refused = new SubscriptionFactory(refusingMkv).createChainSubscription("REMOVAL", PX, EUR, "CH", null);
		refused.addObserver(log);
		refused.addObserver((ISubscriptionObserver) deprecated);
		refused.subscribe();
		// The cached factory on the same refusing middleware reports its failure to the same log,
		// which gives the second error line.
		ICachedSubscription cached = new CachedSubscriptionFactory(refusingMkv).createChainSubscription("REMOVAL", PX, EUR,
				"CH", null);
		cached.addObserver((ICachedSubscriptionObserverExt) log);
		cached.subscribe();
		// Each refused subscribe yields one onError carrying the exception's message.
		assertEquals(List.of("error refused", "error refused"), log.take());
		// The observer added as a plain ISubscriptionObserver receives no error events.
		assertEquals(List.of(), deprecated.take());
	}

	/** The configured strategy traces each supply while the configured level is on; NONE traces none. */
	@Test
	public void subscriptionConfiguration() throws Exception {
		publishType("TRACE");
		MkvRecordImpl r1 = publishRecord("TRACE", "R1", 1.0, 2.0);
		EventLog log = new EventLog();
		// The tracing strategy writes into the same log as the observer, so the order of traces
		// and events is checked together.
		ISubscriptionConfiguration configuration = new SubscriptionConfiguration()
				.setSupplyLogLevel(SupplyLogLevel.LOW).setSupplyTracingStrategy((supply, type, logger) -> log
						.add("trace " + type.getName() + EventLog.describe(supply, type)));
		ISubscription subscription = factory.createRecordSubscription("TRACE", PX, EUR, "R1", fields("Bid"));
		subscription.setConfiguration(configuration);
		subscription.addObserver(log);
		subscription.subscribe();
		supply(r1, 1.5, null);
		// The configuration is changed on the live subscription, and the next supply is no longer
		// traced.
		configuration.setSupplyLogLevel(SupplyLogLevel.NONE);
		supply(r1, 1.6, null);
		// Each trace shows the full supply, Ask included, and comes before its observer event; the
		// 1.6 update appears without a trace.
		assertEquals(List.of("trace TRACE_Px Bid=1.0 Ask=2.0", "downloadBegin", "add R1 Bid=1.0", "downloadEnd",
				"trace TRACE_Px Bid=1.5 Ask=2.0", "update R1 Bid=1.5", "update R1 Bid=1.6"), log.take());
		subscription.unsubscribe();
	}
}
