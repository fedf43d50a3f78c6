/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.properties;

/** An integer property with a default value. */
public class MkvIntProperty implements MkvProperty {

	private final String name;
	private final int defaultValue;

	public MkvIntProperty(String name, int defaultValue, String description) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean acceptValue(String value) {
		Integer.parseInt(value);
		return true;
	}
}
