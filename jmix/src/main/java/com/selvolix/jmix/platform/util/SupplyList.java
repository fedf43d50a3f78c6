/*
 * Presents a contiguous slice of an MkvSupply as a read-only List, where element i is the supply
 * object at startIndex + i. Values are fetched lazily on every get through a reader chosen once in
 * the constructor. That reader returns raw objects as they are, or turns Integer dates and times
 * into new Date objects via MkvSupplyUtils. A checked MkvException is rethrown as
 * MkvRuntimeException because List.get cannot declare it.
 */
package com.selvolix.jmix.platform.util;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv.helper.MkvSupplyUtils;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.AbstractList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public class SupplyList<T> extends AbstractList<T> implements List<T> {

	private final MkvSupply supply;
	private final int startIndex;
	private final int length;
	private ValueReader<T> reader;

	public static enum ConversionMode {
		ANY, DATE, TIME;

		public static ConversionMode[] copyValues() {
			return values().clone();
		}
		public static ConversionMode fromName(String name) {
			return Enum.valueOf(ConversionMode.class, name);
		}		
	}
	
	public SupplyList(MkvSupply supply, int length) {
		this(supply, supply.firstIndex(), length, ConversionMode.ANY);
	}

	public SupplyList(MkvSupply supply, int startIndex, int length) {
		this(supply, startIndex, length, ConversionMode.ANY);
	}
	
	@SuppressWarnings("unchecked")
	public SupplyList(MkvSupply supply, int startIndex, int length, ConversionMode mode) {
		super();
		Validate.notNull(supply, "Supply cannot be null.");
		// The slice must lie within firstIndex..lastIndex inclusive: with firstIndex 0 and
		// lastIndex 9, startIndex 2 allows a length of up to 8.
		Validate.isTrue(startIndex >= supply.firstIndex());
		Validate.isTrue((startIndex + length) <= (supply.lastIndex() + 1));

		this.supply = supply;
		this.startIndex = startIndex;
		this.length = length;
		
		// The reader is fixed for the life of the list; DATE and TIME produce Date elements, so T
		// must be Date in those modes.
		switch(mode){
		case DATE:
			reader = new DateReader();
			break;
		case TIME:
			reader = new TimeReader();
			break;
		default:
			reader = new RawValueReader<T>();
			break;
		}
	}

	@Override
	public final int size() {
		return length;
	}

	@Override
	public final boolean isEmpty() {
		return length <= 0;
	}

	@Override
	public final T get(int index) {
		// Bounds are relative to the slice, not the supply: index 0 reads supply index startIndex.
		if ((index >= 0) && (index < length)) {
			try {
				return reader.read(index);
			} catch (MkvException e) {
				throw new MkvRuntimeException(e);
			}
		} else
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ length);
	}
	
	private interface ValueReader<T> {
		T read(int index) throws MkvException;
	}
	
	private class RawValueReader<T> implements ValueReader<T>{

		@SuppressWarnings("unchecked")
		@Override
		public final T read(int index) throws MkvException {
			return (T)readObject(index);
		}
		
	}

	/**
	 * Implements the raw ValueReader, so read returns Object; the unchecked constructor assignment
	 * lets it serve as ValueReader<T>.
	 */
	private class DateReader implements ValueReader{
		public final Date readDate(int index) throws MkvException {
			Date result = new Date();
			// The stored value must be an Integer; any other type makes this cast throw
			// ClassCastException.
			Integer ionDate = (Integer)readObject(index);
			// Each read builds a new Date, so changing a returned value does not affect later
			// reads.
			MkvSupplyUtils.setMkvDate(result, ionDate);
			return result;
		}

		@Override
		public Object read(int index) throws MkvException {
			return readDate(index);
		}
	}
	
	private class TimeReader implements ValueReader{
		public final Date readTime(int index) throws MkvException {
			Date result = new Date();
			Integer ionTime = (Integer)readObject(index);
			MkvSupplyUtils.setMkvTime(result, ionTime);
			return result;
		}

		@Override
		public Object read(int index) throws MkvException {
			return readTime(index);
		}
	}
	
	private Object readObject(int i) throws MkvException {
		return supply.getObject(startIndex + i);
	}
}
