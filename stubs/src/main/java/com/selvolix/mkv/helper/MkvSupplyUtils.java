/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.helper;

import java.util.Calendar;
import java.util.Date;

import com.selvolix.mkv.MkvSupply;

/**
 * Index listing and the middleware's date and time codes: a date is yyyymmdd, a time is hhmmssmmm.
 */
public final class MkvSupplyUtils {

	private MkvSupplyUtils() {
	}

	public static int[] getIndexes(MkvSupply supply) {
		int[] indexes = new int[0];
		for (int i = supply.firstIndex(); i >= 0; i = supply.nextIndex(i)) {
			indexes = java.util.Arrays.copyOf(indexes, indexes.length + 1);
			indexes[indexes.length - 1] = i;
		}
		return indexes;
	}

	public static int getMkvDate(Date date) {
		return getMkvDate(calendar(date));
	}

	public static int getMkvDate(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	public static int getMkvTime(Date date) {
		Calendar c = calendar(date);
		return c.get(Calendar.HOUR_OF_DAY) * 10000000 + c.get(Calendar.MINUTE) * 100000 + c.get(Calendar.SECOND) * 1000
				+ c.get(Calendar.MILLISECOND);
	}

	/** Sets the date part of the date in place. */
	public static void setMkvDate(Date date, int mkvDate) {
		Calendar c = calendar(date);
		setMkvDate(c, mkvDate);
		date.setTime(c.getTimeInMillis());
	}

	/** Sets the time part of the date in place. */
	public static void setMkvTime(Date date, int mkvTime) {
		Calendar c = calendar(date);
		setMkvTime(c, mkvTime);
		date.setTime(c.getTimeInMillis());
	}

	/** Sets the date fields; on a non-lenient calendar an invalid code fails when the time is read. */
	public static void setMkvDate(Calendar c, int mkvDate) {
		c.set(mkvDate / 10000, mkvDate / 100 % 100 - 1, mkvDate % 100);
	}

	public static void setMkvTime(Calendar c, int mkvTime) {
		c.set(Calendar.HOUR_OF_DAY, mkvTime / 10000000);
		c.set(Calendar.MINUTE, mkvTime / 100000 % 100);
		c.set(Calendar.SECOND, mkvTime / 1000 % 100);
		c.set(Calendar.MILLISECOND, mkvTime % 1000);
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
}
