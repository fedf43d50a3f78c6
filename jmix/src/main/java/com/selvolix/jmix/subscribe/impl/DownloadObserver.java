package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;

/**
 * Interface for an observer of download events to &quot;collections of record&quot; type of subscriptions (e.g. RecordSet, Chain, ...).
 * 
 *
 */
interface DownloadObserver {
	/**
	 * Called when the downloading of records starts.
	 */
	void downloadBegin();
	
	/**
	 * Called during the downloading of records (the implementing class will decide when).
	 * 
	 * @param record The downloaded record that has been added
	 * @param supply The supply for the downloaded record
	 */
	void recordAdded(IMkvRecord record, MkvSupply supply);

	/**
	 * Called when the downloading of records stops.
	 */
	void downloadEnd();

	/**
	 * Called when an update for an already downloaded record is received.
	 *
	 * @param record The {@link IMkvRecord} updated
	 * @param supply The {@link com.selvolix.mkv.MkvSupply MkvSupply} instance for the updated record.
	 */
	void recordUpdated(IMkvRecord record, MkvSupply supply);
}
