/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import com.selvolix.mkv.MkvFunction;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvFunctionListener;

/** A function: its declared arguments and the listener that answers its calls. */
final class Function implements MkvFunction {

	private final String name;
	final boolean varArg;
	final String[] argNames;
	final MkvFieldType[] argTypes;
	final MkvFunctionListener listener;

	Function(String name, boolean varArg, String[] argNames, MkvFieldType[] argTypes, MkvFunctionListener listener) {
		this.name = name;
		this.varArg = varArg;
		this.argNames = argNames.clone();
		this.argTypes = argTypes.clone();
		this.listener = listener;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MkvObjectType getMkvObjectType() {
		return MkvObjectType.FUNCTION;
	}

	@Override
	public String getArgName(int i) {
		return argNames[i];
	}
}
