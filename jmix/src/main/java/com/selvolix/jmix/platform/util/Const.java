/*
 * Shared constants for typed argument names: the DataType labels and the ARRAY prefix that
 * StringUtils.split checks for.
 */
package com.selvolix.jmix.platform.util;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class Const {
	
	public enum DataType {
		INT("INT"), REAL("REAL"), STR("STR"), DATE("DATE"), TIME("TIME");
		
		public static DataType[] copyValues() {
			return values().clone();
		}
		public static DataType fromName(String name) {
			// Matches the constant name exactly and throws IllegalArgumentException for unknown
			// names.
			return Enum.valueOf(DataType.class, name);
		}
		
		DataType(String name){label = name;}
		private String label;
		@Override
		public String toString(){return label;}
	}
	
	public static final String ARRAY = "ARRAY";
}
