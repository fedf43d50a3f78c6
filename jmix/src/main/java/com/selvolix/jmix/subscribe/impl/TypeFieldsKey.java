/*
 * Map key that combines a type name with a set of field names, used to group record sets. Field
 * names are copied into a naturally sorted immutable set, so order and duplicates in the input
 * array do not affect equality: {"B","A","A"} and {"A","B"} give equal keys for the same type.
 */
package com.selvolix.jmix.subscribe.impl;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import org.apache.commons.lang.Validate;

public class TypeFieldsKey {

	private final String typeName;
	private final ImmutableSet<String> fieldNames;

	public TypeFieldsKey(String typeName, String[] fields) {
		Validate.notNull(typeName, "typeName cannot be null");
		// notEmpty also rejects null, so the check above it changes only the error message.
		Validate.notEmpty(typeName, "typeName cannot be empty");
		// A null array is rejected, but an empty one gives an empty field set; a null element
		// makes the builder throw.
		Validate.notNull(fields);
		this.typeName = typeName;
		final ImmutableSortedSet.Builder<String> builder = ImmutableSortedSet.naturalOrder();
		for(String f : fields){
			builder.add(f);
		}
		this.fieldNames = builder.build();
	}

	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof TypeFieldsKey)){
			return false;
		}
		final TypeFieldsKey other = (TypeFieldsKey) o;
		if(!Objects.equal(this.typeName, other.typeName)){
			return false;
		}
		return Objects.equal(this.fieldNames, other.fieldNames);
	}

	@Override
	public int hashCode() {
		// The hash is built from the same two values that equals compares, so equal keys hash
		// alike.
		return Objects.hashCode(this.typeName, this.fieldNames);
	}

	@Override
	public String toString() {
		return String.format("(%s,%s)", this.typeName, this.fieldNames);
	}

	public String getTypeName() {
		return typeName;
	}

	public ImmutableSet<String> getFieldNames() {
		return fieldNames;
	}

}
