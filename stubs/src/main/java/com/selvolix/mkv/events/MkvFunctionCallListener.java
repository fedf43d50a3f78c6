/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvSupply;

/** Caller side: the reply of a function call. */
public interface MkvFunctionCallListener {

	void onResult(MkvFunctionCallEvent event, MkvSupply result);

	void onError(MkvFunctionCallEvent event, byte errCode, String errStr);
}
