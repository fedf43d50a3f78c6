/*
 * Runs one scenario against a CachedSubscriptionFactory built two ways: from an IMkv instance and
 * from a supplier of one. Each run uses its own source name, so the published objects stay apart.
 * The scenario publishes a record, a chain holding it and a pattern over the source, then
 * subscribes to each with its own EventLog. It checks that downloads and deletions arrive as
 * single collections while updates arrive one by one.
 */
package com.selvolix.jmix.subscribe.cached;

import static com.selvolix.jmix.subscribe.StandInInput.EUR;
import static com.selvolix.jmix.subscribe.StandInInput.PX;
import static com.selvolix.jmix.subscribe.StandInInput.fields;
import static com.selvolix.jmix.subscribe.StandInInput.publishRecord;
import static com.selvolix.jmix.subscribe.StandInInput.publishType;
import static com.selvolix.jmix.subscribe.StandInInput.supply;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.subscribe.EventLog;
import com.selvolix.mkv_wrappers.impl.MkvChainImpl;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.mkv_wrappers.impl.MkvPatternImpl;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

public class CachedSubscriptionFactoryTest {

	/** Cached record, chain and pattern subscriptions deliver downloads and deletions as collections. */
	@Test
	public void cachedSubscriptionsFromMkvAndFromMkvFactory() throws Exception {
		check(new CachedSubscriptionFactory(new MkvImpl()), "FROMMKV");
		// Same checks with the IMkv given by a lambda; the different source name lets both runs
		// publish in one process.
		check(new CachedSubscriptionFactory(() -> new MkvImpl()), "FROMFACTORY");
	}

	private static void check(ICachedSubscriptionFactory factory, String source) throws Exception {
		publishType(source);
		MkvRecordImpl r1 = publishRecord(source, "R1", 1.0, 2.0);
		MkvChainImpl chain = new MkvChainImpl("EUR.Px." + source + ".CH", source + "_Px");
		chain.add(r1.getName());
		chain.publish();
		MkvPatternImpl pattern = new MkvPatternImpl("EUR.Px." + source + ".", source + "_Px");
		pattern.publish();

		EventLog recordLog = subscribe(factory.createRecordSubscription(source, PX, EUR, "R1", fields("Bid")));
		EventLog chainLog = subscribe(factory.createChainSubscription(source, PX, EUR, "CH", null));
		EventLog patternLog = subscribe(factory.createPatternSubscription(source, PX, EUR, fields("Bid")));
		// Cached download: no separate add events, the snapshot arrives in downloadEnd; the record
		// and pattern subscriptions ask for Bid only, the chain for every field.
		assertEquals(List.of("downloadBegin", "downloadEnd [R1 Bid=1.0]"), recordLog.take());
		assertEquals(List.of("downloadBegin", "downloadEnd [R1 Bid=1.0 Ask=2.0]"), chainLog.take());
		assertEquals(List.of("downloadBegin", "downloadEnd [R1 Bid=1.0]"), patternLog.take());

		supply(r1, 1.5, null);
		chain.unpublish();
		r1.unpublish();
		pattern.unpublish();
		// For the record and chain subscriptions the deletion arrives as one collection naming R1.
		assertEquals(List.of("update R1 Bid=1.5", "deleteBegin", "deleteEnd [R1]"), recordLog.take());
		assertEquals(List.of("update R1 Bid=1.5", "deleteBegin", "deleteEnd [R1]"), chainLog.take());
		// The pattern reports R1's unpublish as its own delete, so its final collection, sent when
		// the pattern goes, is empty.
		assertEquals(List.of("update R1 Bid=1.5", "delete R1", "deleteBegin", "deleteEnd []"), patternLog.take());
	}

	private static EventLog subscribe(ICachedSubscription subscription) {
		EventLog log = new EventLog();
		// The cast picks the cached extended observer overload, so the collection callbacks are
		// used.
		subscription.addObserver((ICachedSubscriptionObserverExt) log);
		subscription.subscribe();
		return log;
	}
}
