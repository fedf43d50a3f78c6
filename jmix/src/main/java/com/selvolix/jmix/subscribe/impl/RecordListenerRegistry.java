package com.selvolix.jmix.subscribe.impl;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.events.MkvRecordListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Registry of record listeners keyed by record name.
 */
public class RecordListenerRegistry {
	
	/**
	 * Keeps insertion order per record and allows the same listener twice for one record. size
	 * counts every pair across all records.
	 */
	private final ListMultimap<String, MkvRecordListener> listenersByRecord;
	
	private final ILogger logger;
	
	public RecordListenerRegistry(final ILogger logger) {
		super();
		Validate.notNull(logger, "Logger cannot be null");
		this.listenersByRecord = LinkedListMultimap.create();
		this.logger = logger;
	}
	
	/**
	 * Registers a listener for a record.
	 * @param recName the record name
	 * @param listener the listener to add
	 * @return true if inserted
	 */
	public synchronized boolean addListener(final String recName, final MkvRecordListener listener) {
		// A list multimap put always returns true, even for a duplicate pair.
		return listenersByRecord.put(recName, listener);
	}
	
	public synchronized List<MkvRecordListener> getListeners(final String recName) {
		// An unknown record name yields an empty list, not null. The copy lets callers iterate
		// without holding the lock.
		return new ArrayList<MkvRecordListener>(listenersByRecord.get(recName));
	}
	
	public synchronized void removeListener(final String recName, final MkvRecordListener listener) {
		listenersByRecord.remove(recName, listener);
	}
	
	public synchronized int size() {
		return listenersByRecord.size();
	}
	
	@Override
	public String toString() {
		return listenersByRecord.toString();
	}
}
