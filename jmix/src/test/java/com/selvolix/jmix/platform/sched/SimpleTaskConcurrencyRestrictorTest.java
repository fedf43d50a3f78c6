/*
 * Exercises the per-key queueing of SimpleTaskConcurrencyRestrictor through
 * IConditionalConcurrencyRestrictor. The first task offered for a free key is admitted and marks
 * the key busy, and later tasks for that key are queued. remove hands queued tasks back one at a
 * time until a remove that finds nothing frees the key. Keys are independent of each other, and
 * removeAll drains a queue in one step.
 */
package com.selvolix.jmix.platform.sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.platform.util.JmixLogFactory;

public class SimpleTaskConcurrencyRestrictorTest {

	/** One task per key runs; later ones queue (appended or pushed first) until the running one hands over. */
	@Test
	public void queuesTasksPerKey() {
		IConditionalConcurrencyRestrictor restrictor = new SimpleTaskConcurrencyRestrictor(
				new JmixLogFactory().createLogger());
		Runnable first = () -> { }, appended = () -> { }, pushed = () -> { }, other = () -> { };

		assertTrue(restrictor.getConcurrencyStatus("k"));
		// getStatusAndAppend returns true when the key was free, so first is admitted and the key
		// turns busy; first is not kept in the queue, which is why no later remove returns it.
		assertTrue(restrictor.getStatusAndAppend("k", first));
		assertTrue(restrictor.getStatusAndAppend("other key", other));
		assertFalse(restrictor.getConcurrencyStatus("k"));
		assertFalse(restrictor.getStatusAndAppend("k", appended));
		// Pushing puts the task ahead of appended, so the two removals below return pushed and
		// then appended.
		assertFalse(restrictor.getStatusAndPush("k", pushed));
		assertSame(pushed, restrictor.remove("k"));
		assertSame(appended, restrictor.remove("k"));
		// The remove that finds the queue empty returns null and also frees the key, as the next
		// status check shows.
		assertNull(restrictor.remove("k"));
		assertTrue(restrictor.getConcurrencyStatus("k"));

		assertNull(restrictor.remove("other key"));
		assertTrue(restrictor.getStatusAndAppend("k", first));
		assertFalse(restrictor.getStatusAndAppend("k", appended));
		assertFalse(restrictor.getStatusAndAppend("k", pushed));
		List<Runnable> removed = new ArrayList<>();
		// removeAll drains the queue in order but leaves the key busy; only the following remove
		// that finds nothing frees it.
		restrictor.removeAll("k").forEach(removed::add);
		assertEquals(Arrays.asList(appended, pushed), removed);
		assertFalse(restrictor.getConcurrencyStatus("k"));
		assertNull(restrictor.remove("k"));
		assertTrue(restrictor.getConcurrencyStatus("k"));

		// a key with no queue: nothing to remove, and it stays free
		assertNull(restrictor.remove("none"));
		// A key that never queued gets the shared NULL_ITERABLE constant, checked by identity
		// rather than by being empty.
		assertSame(IConditionalConcurrencyRestrictor.NULL_ITERABLE, restrictor.removeAll("none"));
		assertTrue(restrictor.getConcurrencyStatus("none"));
	}
}
