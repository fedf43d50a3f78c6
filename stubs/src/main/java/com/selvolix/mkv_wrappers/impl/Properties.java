/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.selvolix.mkv.properties.MkvProperty;
import com.selvolix.mkv_wrappers.IMkvProperties;

/** The process's properties: the values set, checked by the registered property of the name. */
final class Properties implements IMkvProperties {

	static final Properties INSTANCE = new Properties();

	private final Map<String, String> values = new ConcurrentHashMap<>();
	private final Map<String, MkvProperty> registered = new ConcurrentHashMap<>();

	private Properties() {
		// seconds after which an empty pattern ends its download
		values.put("CIDLETIMEOUT", "1");
	}

	@Override
	public int getIntProperty(String name) {
		return Integer.parseInt(values.get(name));
	}

	@Override
	public String getProperty(String name) {
		return values.get(name);
	}

	@Override
	public String getComponentName() {
		return "JMIX";
	}

	@Override
	public void registerProperty(MkvProperty property) {
		registered.put(property.getName(), property);
	}

	@Override
	public void setProperty(String name, String value) {
		MkvProperty property = registered.get(name);
		if (property == null || property.acceptValue(value)) {
			values.put(name, value);
		}
	}
}
