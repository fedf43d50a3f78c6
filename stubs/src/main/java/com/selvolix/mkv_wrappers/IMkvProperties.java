/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.properties.MkvProperty;

/** Component configuration properties. */
public interface IMkvProperties {

	/** @throws NumberFormatException when the property is unset or not a number */
	int getIntProperty(String name);

	/** @return the value, or null when unset */
	String getProperty(String name);

	String getComponentName();

	void registerProperty(MkvProperty property);

	/** Sets a value at run time, as an operator would; a property registered under that name is told. */
	void setProperty(String name, String value);
}
