/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.exceptions.MkvException;

/** A pattern. */
public interface IMkvPattern {

	void subscribe(MkvRecordListener listener) throws MkvException;

	void subscribe(String[] fields, MkvRecordListener listener) throws MkvException;

	void unsubscribe(MkvRecordListener listener) throws MkvException;

	boolean isSubscribed();

	IMkvType getMkvType();

	String getType();
}
