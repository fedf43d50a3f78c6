/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.properties;

/** An integer property: a value is accepted when it parses as an int. */
public class MkvIntProperty implements MkvProperty {

	private final String name;

	public MkvIntProperty(String name, int defaultValue, String description) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean acceptValue(String value) {
		Integer.parseInt(value);
		return true;
	}
}
