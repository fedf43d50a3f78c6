/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvFunction;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;

/** One call of a function, on both sides. */
public interface MkvFunctionCallEvent {

	int getId();

	MkvFunction getFunction();

	String getCaller();

	MkvSupply getArgs();

	/** Sends a reply to the caller. */
	void setResult(MkvSupply result) throws MkvException;
}
