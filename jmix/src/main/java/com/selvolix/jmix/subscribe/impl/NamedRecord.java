package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv_wrappers.IMkvRecord;

/**
 * Holds an {@link IMkvRecord} instance defining a different
 * record name.
 *
 */
final class NamedRecord extends DelegatingMkvRecord {

	private final String recordName;

	/**
	 * Creates a record with a different name from the
	 * actual record.
	 *
	 * @param recName the record name
	 * @param record the backing record.
	 */
	NamedRecord(final String recName, final IMkvRecord record) {
		super(record);
		this.recordName = recName;
	}

	/**
	 * Reports the name given at construction instead of the backing record's own name; toString
	 * returns the same value.
	 */
	@Override
	public String getName() {
		return recordName;
	}

    @Override
    public String toString() {
        return this.recordName;
    }
}
