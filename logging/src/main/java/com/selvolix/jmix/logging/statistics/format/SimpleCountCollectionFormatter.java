/*
 * Returns only the first count of a non-empty collection, in the collection's own iteration order.
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.CountCollectionFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Collection;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class SimpleCountCollectionFormatter implements CountCollectionFormatter {

	@Override
	public String format(Collection<Integer> counts) {
		// A null or empty collection throws IllegalArgumentException.
		Validate.notEmpty(counts);

		Integer[] singleCount = new Integer[counts.size()];
		counts.toArray(singleCount);

		// For an unordered set, which element comes first depends on that set's iteration order.
		return singleCount[0].toString();
	}

}
