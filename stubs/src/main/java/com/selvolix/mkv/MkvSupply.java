/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.exceptions.MkvException;

/** A sparse indexed tuple of STR, REAL, INT, DATE and TIME values. */
public interface MkvSupply {

	/** @return the first set index, or -1 when empty */
	int firstIndex();

	/** @return the next set index after i, or -1 */
	int nextIndex(int i);

	/** @return the highest set index, or -1 when empty */
	int lastIndex();

	boolean isSet(int i);

	MkvFieldType getType(int i) throws MkvException;

	Object getObject(int i) throws MkvException;

	String getString(int i) throws MkvException;

	int getInt(int i) throws MkvException;

	double getDouble(int i) throws MkvException;
}
