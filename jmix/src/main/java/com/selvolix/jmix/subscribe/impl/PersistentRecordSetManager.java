/*
 * Shares persistent record sets between record subscribers, grouped by TypeFieldsKey so that only
 * sets opened with the same type and field names are reused. Each record set is paired with a
 * RecordSetListener that the platform calls, and that listener fans each update out to the
 * listeners registered for that record's name. subscribe puts a record into the first set in its
 * group that has no listener for that name, and opens a new set when none qualifies. unsubscribe
 * removes the caller's listener, drops the record from the set once it has no listeners left, and
 * closes and forgets the set once its listener's size() is zero.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvPersistentRecordSet;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * This class wraps the creation, the subscription, the retrieval and the unsubscription
 * from {@link IMkvPersistentRecordSet} instances.
 * 
 * Record sets are grouped by their combination of type and list of fields. Upon
 * subscription a record is added to an existing record set of that combination which
 * has no listeners for it yet, otherwise a new record set is created and subscribed.
 * Upon unsubscription a record set is removed and closed once its
 * {@link RecordSetListener} reports no remaining listeners.
 *
 */
public class PersistentRecordSetManager {

	private final static String logKey = PersistentRecordSetManager.class
			.getName();
	private final ILogger logger;

	/**
	 * A group may hold several sets: listeners L1 and L2 both subscribing record R with the same
	 * type and fields end up in two separate sets.
	 */
	private final Map<TypeFieldsKey, List<IMkvPersistentRecordSet>> recordSetsByFields;

	/**
	 * Pairs each record set with the listener it was opened with; unsubscribe skips a set that has
	 * no entry here.
	 */
	private final Map<IMkvPersistentRecordSet, RecordSetListener> listenersByRecordSet;

	public PersistentRecordSetManager(final ILogger logger) {
		Validate.notNull(logger, "Logger cannot be null");

		this.recordSetsByFields = new HashMap<TypeFieldsKey, List<IMkvPersistentRecordSet>>();
		this.listenersByRecordSet = new HashMap<IMkvPersistentRecordSet, RecordSetListener>();

		this.logger = logger;
	}


	public synchronized RecordSetListener getRecordSetListener(
			final IMkvPersistentRecordSet recSet) {
		Validate.notNull(recSet, "RecordSet cannot be null");
		return this.listenersByRecordSet.get(recSet);
	}


	public synchronized void unsubscribe(final String typeName,
			final String[] fields, final String recordName,
			final MkvRecordListener recSubListener) {
		Validate.notNull(typeName, "TypeName cannot be null");
		Validate.notNull(fields, "Fields cannot be null");
		Validate.notNull(recordName, "RecName cannot be null");
		Validate.notNull(recSubListener, "RecSubListener cannot be null");

		final TypeFieldsKey key = new TypeFieldsKey(typeName, fields);
		final List<IMkvPersistentRecordSet> recSet = this.recordSetsByFields
				.get(key);
		RecordSetListener recSetListener;

		if (null != recSet) {
			// Iterates over a copy because a fully emptied set is removed from the group list
			// inside the loop.
			for (IMkvPersistentRecordSet recordSet : new ArrayList<IMkvPersistentRecordSet>(recSet)) {
				recSetListener = this.listenersByRecordSet.get(recordSet);
				// Matching uses identity (==) through containsListener, so an equal but distinct
				// listener object does not match.
				if (null != recSetListener
						&& (recSetListener.containsListener(recordName,
								recSubListener))) {

					recSetListener.removeListener(recordName, recSubListener);
					// The record leaves the set only when no listener for it remains there.
					if (!recSetListener.hasListeners(recordName)) {
						recordSet.remove(recordName);
					}
					// When the listener reports size zero, the set is closed and removed from both
					// maps; the group list itself stays in recordSetsByFields even when it becomes
					// empty.
					if (0 == recSetListener.size()) {

						recordSet.close();

						recSet.remove(recordSet);

						this.listenersByRecordSet.remove(recordSet);
					}
				}
			}
		}
	}

	private IMkvPersistentRecordSet createRecordSet(
			final IMkvSubscribeManager manager, final String[] fields,
			final TypeFieldsKey fieldNameSet,
			final MkvRecordListener recSubListener,
			final List<IMkvPersistentRecordSet> recSet) {
		final RecordSetListener recSetListener = new RecordSetListener(
				this.logger);
		IMkvPersistentRecordSet rs = null;

		// An empty field array opens the set with the no-fields overload instead of passing zero
		// field names.
		if (0 != fields.length) {
			rs = manager.persistentSubscribe(recSetListener, fields);
		} else {
			rs = manager.persistentSubscribe(recSetListener);
		}
		// A failed subscription is logged only when low-level logging is enabled.
		if (null == rs && logger.isLowLevelEnabled()) {
			logger.low();
			logger.key(logKey);
			logger.action("Failure when persistently subscribing to the record");
			logger.end();
		}
		recSet.add(rs);
		// Putting the list back is what registers a newly created group; for an existing group it
		// rewrites the same entry.
		this.recordSetsByFields.put(fieldNameSet, recSet);

		if (!this.listenersByRecordSet.containsKey(rs)) {
			this.listenersByRecordSet.put(rs, recSetListener);
		}

		return rs;
	}

	public synchronized IMkvPersistentRecordSet subscribe(
			final IMkvSubscribeManager manager, final String typeName,
			final String[] fields, final String recordName,
			final MkvRecordListener recSubListener) {
		Validate.notNull(manager, "SubscribeManager cannot be null");
		Validate.notNull(typeName, "TypeName cannot be null");
		Validate.notNull(fields, "Fields cannot be null");

		final TypeFieldsKey fieldNameSet = new TypeFieldsKey(typeName, fields);
		List<IMkvPersistentRecordSet> recSet = this.recordSetsByFields
				.get(fieldNameSet);
		IMkvPersistentRecordSet rs = null;
		RecordSetListener recSetListener;
		if (null != recSet) {

			for (IMkvPersistentRecordSet candidate : recSet) {
				recSetListener = this.listenersByRecordSet.get(candidate);
				// The first set whose listener has nothing registered for this record name is
				// reused; with S1 already serving R and S2 not, a new subscriber for R joins S2.
				if (!recSetListener.hasListeners(recordName)) {
					rs = candidate;
					break;
				}
			}

			if (null == rs) {
				rs = createRecordSet(manager, fields, fieldNameSet,
						recSubListener, recSet);
			}

		} else {
			recSet = new ArrayList<IMkvPersistentRecordSet>();
			rs = createRecordSet(manager, fields, fieldNameSet, recSubListener,
					recSet);
		}

		// The caller's listener is registered before the record is added, so it is in place when
		// the set starts receiving that record.
		if (null != rs) {
			this.listenersByRecordSet.get(rs).addListener(recordName,
					recSubListener);
			rs.add(recordName);
		}
		
		return rs;
	}

	public String toString() {
		return String.format("\nfieldNames2recSet=\n%s "
				+ "\nrecSet2recSetListener=\n%s\n", this.recordSetsByFields,
				this.listenersByRecordSet);
	}

	/**
	 * The listener handed to the platform for one record set; it routes each update by record name
	 * to the listeners registered for that name.
	 */
	public static class RecordSetListener implements MkvRecordListener {

		private final RecordListenerRegistry listenerRegistry;

		public RecordSetListener(final ILogger logger) {
			this.listenerRegistry = new RecordListenerRegistry(logger);
		}

		public void addListener(final String recName,
				final MkvRecordListener recSubListener) {
			this.listenerRegistry.addListener(recName, recSubListener);
		}

		public boolean hasListeners(final String recName) {
			return this.listenerRegistry.getListeners(recName).size() != 0;
		}

		public boolean containsListener(final String recName,
				final MkvRecordListener recSubListener) {
			final List<MkvRecordListener> list = this.listenerRegistry
					.getListeners(recName);
			if (list != null) {
				for (MkvRecordListener listener : list) {
					if (listener == recSubListener) {
						return true;
					}
				}
			}
			return false;
		}

		public void removeListener(final String recName,
				final MkvRecordListener recSubListener) {
			this.listenerRegistry.removeListener(recName, recSubListener);
		}

		public int size() {
			return this.listenerRegistry.size();
		}

		@Override
		public void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {

			final List<MkvRecordListener> listeners = this.listenerRegistry
					.getListeners(record.getName());
			// Each listener registered for the record's name receives the partial update in
			// registration order of the returned list.
			for (MkvRecordListener listener : listeners) {
				listener.onPartialUpdate(record, supply, isSnapshot);
			}
		}

		@Override
		public void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
			final List<MkvRecordListener> listeners = this.listenerRegistry
					.getListeners(record.getName());
			// Full updates are forwarded the same way as partial ones, with the original record,
			// supply and snapshot flag.
			for (MkvRecordListener listener : listeners) {
				listener.onFullUpdate(record, supply, isSnapshot);
			}
		}

		public String toString() {
			return this.listenerRegistry.toString();
		}

	}
}
