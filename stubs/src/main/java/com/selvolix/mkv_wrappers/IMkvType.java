/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvType;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;

/** A type. */
public interface IMkvType {

	int size();

	String getFieldName(int i);

	MkvFieldType getFieldType(int i);

	MkvFieldType getFieldType(String field);

	/** @return the field's index, or -1 */
	int getFieldIndex(String field);

	int[] getFieldIndexes(String[] fields);

	String[] getFieldNames(int[] indexes);

	MkvType asMkvType();

	String getName();

	String getFrom();

	String getOrig();

	MkvObjectType getMkvObjectType();

	boolean isValid();

	boolean isLocal();

	void publish() throws MkvException;

	void unpublish() throws MkvObjectNotAvailableException;

	int getPublishTimeStamp();
}
