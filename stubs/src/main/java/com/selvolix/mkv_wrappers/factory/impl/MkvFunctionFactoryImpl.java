/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.factory.impl;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionListener;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.factory.IMkvFunctionFactory;
import com.selvolix.mkv_wrappers.impl.MkvFunctionImpl;

/** Defines functions of this process; calls reach the listener once the function is published. */
public class MkvFunctionFactoryImpl implements IMkvFunctionFactory {

	@Override
	public IMkvFunction create(String name, MkvFieldType returnType, boolean varArgs, String[] argNames,
			MkvFieldType[] argTypes, boolean hidden, String[] resultNames, MkvFieldType[] resultTypes, String help,
			MkvFunctionListener listener) {
		return new MkvFunctionImpl(name, varArgs, argNames, argTypes, listener);
	}
}
