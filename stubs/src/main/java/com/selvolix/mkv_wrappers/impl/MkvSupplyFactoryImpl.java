/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.IMkvSupplyFactory;

/** Makes empty supplies and independent copies. */
public class MkvSupplyFactoryImpl implements IMkvSupplyFactory {

	public MkvSupply empty() {
		return supply(new Object[0]);
	}

	@Override
	public MkvSupply create(MkvSupply supply) {
		return supply(values(supply));
	}

	/** @return the values by index, null where unset */
	static Object[] values(MkvSupply supply) {
		Object[] values = new Object[supply.lastIndex() + 1];
		try {
			for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
				values[i] = supply.getObject(i);
			}
		} catch (MkvException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** @param values supply values already checked by a supply */
	static MkvSupply supply(Object[] values) {
		try {
			return MkvSupplyFactory.create(values);
		} catch (MkvException e) {
			throw new IllegalStateException(e);
		}
	}
}
