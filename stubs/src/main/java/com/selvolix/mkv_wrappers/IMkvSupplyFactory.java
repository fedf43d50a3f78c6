/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvSupply;

/** Copies supplies. */
public interface IMkvSupplyFactory {

	/** @return an independent copy */
	MkvSupply create(MkvSupply supply);
}
