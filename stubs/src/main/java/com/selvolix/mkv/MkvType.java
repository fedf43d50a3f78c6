/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv;

import com.selvolix.mkv.enums.MkvFieldType;

/** Definition of a type: its name and its fields' names and types. */
public class MkvType {

	private final String name;
	private final String[] fieldNames;
	private final MkvFieldType[] fieldTypes;

	public MkvType(String name, String[] fieldNames, MkvFieldType[] fieldTypes) {
		this.name = name;
		this.fieldNames = fieldNames.clone();
		this.fieldTypes = fieldTypes.clone();
	}

	public String getName() {
		return name;
	}

	public int size() {
		return fieldNames.length;
	}

	public String getFieldName(int i) {
		return fieldNames[i];
	}

	public MkvFieldType getFieldType(int i) {
		return fieldTypes[i];
	}
}
