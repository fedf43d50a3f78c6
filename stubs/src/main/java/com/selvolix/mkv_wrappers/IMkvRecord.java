/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.MkvValue;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.events.MkvTransactionCallListener;
import com.selvolix.mkv.exceptions.MkvConnectionException;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.exceptions.MkvTypeNotFoundException;

/** A record. */
public interface IMkvRecord {

	String getName();

	String getFrom();

	String getOrig();

	MkvObjectType getMkvObjectType();

	boolean isValid();

	boolean isLocal();

	void publish() throws MkvException;

	void unpublish() throws MkvObjectNotAvailableException;

	int getPublishTimeStamp();

	/** @return the current image */
	MkvSupply getSupply();

	/** @return a copy of the current image */
	MkvSupply cloneSupply();

	IMkvType getMkvType();

	String getType();

	/** @return the published pattern the record belongs to, or null */
	MkvPattern getPattern();

	/** @return the field's value, or null */
	MkvValue getValue(String field);

	MkvValue getValue(int i);

	int getLastTStamp();

	MkvRecord asMkvRecord();

	boolean isRemotelySubscribed();

	boolean isRemotelySubscribed(int[] indexes);

	boolean isSubscribed();

	boolean isSubscribed(int[] indexes);

	boolean isSubscribed(String[] fields);

	boolean isSubscribed(MkvRecordListener listener);

	boolean isSubscribed(MkvRecordListener listener, int[] indexes);

	boolean isSubscribed(MkvRecordListener listener, String[] fields);

	void subscribe(MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void subscribe(int[] indexes, MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void subscribe(String[] fields, MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void unsubscribe(MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void unsubscribe(int[] indexes, MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void unsubscribe(String[] fields, MkvRecordListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException;

	void supply(MkvSupply supply) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException;

	void supply(int[] indexes, Object[] values) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException;

	void supply(String[] fields, Object[] values) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException;

	void transaction(MkvSupply supply, MkvTransactionCallListener listener) throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException, MkvConnectionException;
}
