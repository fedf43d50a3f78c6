/*
 * Records subscription callbacks as strings so tests can compare them in order. Each observer
 * method formats its event with describe and goes through the synchronized add, which wakes any
 * thread blocked in take. take waits up to five seconds for a given count, then returns and clears
 * everything gathered. It implements both the plain and the cached observer interfaces, so one
 * instance serves either kind of subscription. Tests also call the static describe helpers
 * directly.
 */
package com.selvolix.jmix.subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionObserverExt;
import com.selvolix.jmix.subscribe.cached.ICachedSubscriptionRemovalObserver;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvType;

/** Test observer of plain and cached subscriptions: one line per event, e.g. "add R1 Bid=1.0". */
public class EventLog implements ISubscriptionObserverExt, ISubscriptionRemovalObserver,
		ICachedSubscriptionObserverExt, ICachedSubscriptionRemovalObserver {

	/**
	 * Guarded by this object's monitor; only add and take touch it, and both are synchronized.
	 */
	private final List<String> events = new ArrayList<>();

	/** The record's last name part and the supply's fields, e.g. "R1 Bid=1.0". */
	public static String describe(IRecordEvent event) {
		// The regex strips everything up to the last dot, so EUR.Px.RECORD.R1 becomes R1.
		return event.getRecord().getName().replaceAll(".*\\.", "")
				+ describe(event.getSupply(), event.getRecord().getMkvType());
	}

	/** The supply's fields, e.g. " Bid=1.0 Ask=2.0". */
	public static String describe(MkvSupply supply, IMkvType type) {
		StringBuilder sb = new StringBuilder();
		try {
			// Walks only the fields present in this supply, from firstIndex until nextIndex
			// returns a negative index, so fields left out of a supply do not appear.
			for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
				sb.append(' ').append(type.getFieldName(i)).append('=').append(supply.getObject(i));
			}
		} catch (MkvException e) {
			// MkvException is checked, so it is rethrown unchecked to fit the observer callbacks
			// that call this.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public synchronized void add(String event) {
		events.add(event);
		// Wakes a take that is waiting for more events.
		notifyAll();
	}

	/** @return the events so far (waiting up to 5 s for at least {@code count}), then forgets them */
	public synchronized List<String> take(int count) throws InterruptedException {
		// A deadline rather than a fixed wait, so each wake only waits the remaining time; with
		// count 0 the loop never waits and returns whatever has arrived.
		long end = System.currentTimeMillis() + 5000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			// Releases the monitor so add can run; after each wake the loop checks both the count
			// and the deadline again.
			wait(end - System.currentTimeMillis());
		}
		List<String> result = new ArrayList<>(events);
		events.clear();
		return result;
	}

	/**
	 * No waiting: only events already delivered are returned.
	 */
	public List<String> take() throws InterruptedException {
		return take(0);
	}

	private static String describe(Collection<IRecordEvent> events) {
		// Formats a collection as "[R1 Bid=1.0, R2 Bid=3.0]", or "[]" when it is empty.
		return events.stream().map(e -> describe(e)).collect(Collectors.joining(", ", "[", "]"));
	}

	@Override
	public void onRecordAdd(IRecordEvent event) {
		add("add " + describe(event));
	}

	@Override
	public void onRecordUpdate(IRecordEvent event) {
		add("update " + describe(event));
	}

	@Override
	public void onRecordDelete(IRecordEvent event) {
		add("delete " + describe(event));
	}

	@Override
	public void onDownloadBegin() {
		add("downloadBegin");
	}

	@Override
	public void onDownloadEnd() {
		add("downloadEnd");
	}

	/**
	 * Cached form: the snapshot arrives here as one collection, with no separate add calls before
	 * it.
	 */
	@Override
	public void onDownloadEnd(Collection<IRecordEvent> events) {
		add("downloadEnd " + describe(events));
	}

	@Override
	public void onDeleteBegin() {
		add("deleteBegin");
	}

	@Override
	public void onDeleteEnd() {
		add("deleteEnd");
	}

	@Override
	public void onDeleteEnd(Collection<IRecordEvent> events) {
		add("deleteEnd " + describe(events));
	}

	@Override
	public void onError(IError error) {
		add("error " + error.getErrorMessage());
	}
}
