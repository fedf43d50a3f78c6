/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;

/** Publisher side of a message queue. */
public interface IMkvMQ {

	String getName();

	void put(MkvSupply supply) throws MkvException;

	void put(MkvSupply supply, String recordId) throws MkvException;

	void put(MkvSupply supply, String recordId, MkvMQAction action) throws MkvException;

	void put(MkvMQAction action) throws MkvException;

	/** @param codeColonMessage "code:message" */
	void putUserAction(String codeColonMessage) throws MkvException;

	/** @param codeColonMessage "code:message" */
	void setError(String codeColonMessage) throws MkvException;

	/** Throws on a queue that no longer lives. */
	void flush() throws MkvException;

	void close(int timeout);

	void destroy();
}
