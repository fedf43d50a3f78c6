/*
 * Parses names of the form ARRAY.name.size.type into an Object array of name, Integer size and
 * DataType, and returns null when the text does not fit that shape.
 */
package com.selvolix.jmix.platform.util;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class StringUtils {
	
	/**
	 * CODE
	 * ARRAY.HISTORY.10.INT
	 * ARRAY.HISTORY.100.REAL
	 * ARRAY.HISTORY.100.STR
	 * */
	public static Object[] split(String arrayArgName) {
		
		Validate.notNull(arrayArgName);
		
		if(!arrayArgName.startsWith(Const.ARRAY))
			return null;
		
		String[] tokens = arrayArgName.split("\\.");
		
		if(tokens == null)
			return null;
		
		// Example: ARRAY.HISTORY.10.INT gives four tokens and yields {HISTORY, 10, INT}, while
		// ARRAY.HISTORY.INT gives three and returns null.
		if(tokens.length != 4)
			return null;
		
		String argName = null;
		Integer size = -1;
		String typeStr = null;
		Const.DataType type = null;
		
		try {
			argName = tokens[1]; 
			// A non-numeric size makes parseInt throw, and the catch swallows it, so ARRAY.H.x.INT
			// returns {H, -1, null}.
			size = Integer.parseInt(tokens[2]);
			typeStr = tokens[3];
			type = null;
			
			if(typeStr.equals(Const.DataType.INT.toString()))
				type = Const.DataType.INT;
			else if(typeStr.equals(Const.DataType.STR.toString()))
				type = Const.DataType.STR;
			else if(typeStr.equals(Const.DataType.REAL.toString()))
				type = Const.DataType.REAL;
			else if(typeStr.equals(Const.DataType.DATE.toString()))
				type = Const.DataType.DATE;
			else if(typeStr.equals(Const.DataType.TIME.toString()))
				type = Const.DataType.TIME;
			else
				return null;
		}catch (Exception e) {
			;
		}
		
		return new Object[]{argName, size, type};
	}
}
