/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionCallListener;
import com.selvolix.mkv.exceptions.MkvException;

/** A function. */
public interface IMkvFunction {

	String getName();

	int getArgNum();

	String getArgName(int i);

	MkvFieldType getArgType(int i);

	boolean isVarArg();

	/** Calls the function; the reply reaches the listener. @return the call's id */
	int callWithId(MkvSupply args, MkvFunctionCallListener listener) throws MkvException;

	void call(MkvSupply args, MkvFunctionCallListener listener) throws MkvException;

	void publish() throws MkvException;
}
