/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.factory;

import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvFunction;

/** Defines functions to publish. */
public interface IMkvFunctionFactory {

	IMkvFunction create(String name, MkvFieldType returnType, boolean varArgs, String[] argNames,
			MkvFieldType[] argTypes, boolean hidden, String[] resultNames, MkvFieldType[] resultTypes, String help,
			MkvFunctionListener listener) throws MkvException;
}
