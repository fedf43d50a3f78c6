package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;

import java.util.Set;

/**
 * Takes care of downloading the records included in collections (such as RecordSet, Chain, ...). 
 */
interface DownloadManager {

	/**
	 * Starts downloading the records.
	 * 
	 * @param observer notified on the various events involved during the download.
	 * @param records the list of names of all the records to download (complete list of records)
	 */
	void download(final DownloadObserver observer, final Set<String> records);

	/**
	 * Indicates that the record with the given name has changed and will need
	 * to be downloaded again
	 *
	 * @param recordName the name of the record that has changed and will need
	 * to be downloaded again
	 */
    void recordChanged(final String recordName);

	/**
	 * Indicates that the record with the given name has been deleted and will not
	 * need to be downloaded again
	 * 
	 * @param recordName the name of the record that has been deleted
	 */
	void recordDeleted(String recordName);

	/**
	 * Provides the manager with a new record that has been downloaded or updated.
	 *
	 * @param record the new record being supplied.
	 * @param supply {@link MkvSupply} instance for the new supply being passed
	 * @param isSnapshot <code>true</code> if the supply is a snapshot of the record.
	 */
	void updateRecord(IMkvRecord record, MkvSupply supply, boolean isSnapshot);

	/**
	 * Gives access to the records that have not been downloaded yet.
	 *
	 * @return the set of names of the records that have not been downloaded yet.
	 */
	Set<String> getPendingRecords();

	/**
	 * @return <code>true</code> if the download is active otherwise <code>false</code>
	 */
	boolean isActive();

	/**
	 * @return <code>true</code> if the download is complete otherwise <code>false</code>
	 */
	boolean isComplete();
}
