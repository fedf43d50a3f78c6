/*
 * Summarises integer counts on one line as size, total, minimum, median and maximum. It works on a
 * sorted copy, so the caller's collection keeps its order. A null collection throws
 * IllegalArgumentException and an empty one returns "0". For counts 4, 1, 3, 2 the sorted copy is
 * 1, 2, 3, 4 and the output is "4 10 1 2 4".
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.CountCollectionFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Formats a collection of counts as "size" "total" "min" "median" "max".
 */
@Keep
@KeepPublicClassMemberNames
public final class ByThreadCounterFormatter implements CountCollectionFormatter {

	@Override
	public String format(Collection<Integer> counts) {
		Validate.notNull(counts);

		if (counts.isEmpty()) {
			return "0";
		}

		List<Integer> sortedCounts = new ArrayList<>(counts);
		Collections.sort(sortedCounts);

		int size = counts.size();
		int total = calculateTotal(sortedCounts);
		int minimum = sortedCounts.get(0);
		int median = calculateMedian(sortedCounts);
		int maximum = sortedCounts.get(size - 1);

		return size + " " + total + " " + minimum + " " + median + " " + maximum;
	}

	private int calculateMedian(List<Integer> sortedValues) {
		int size = sortedValues.size();

		if ((size % 2) == 0) {
			int index1 = size / 2;
			int index2 = index1 - 1;
			int value1 = sortedValues.get(index1);
			int value2 = sortedValues.get(index2);

			// Even sizes average the two middle values with integer division, which truncates: 2
			// and 3 give 2.
			return (value1 + value2) / 2;
		}
		// Odd sizes take the middle index, for example index 2 of five values.
		int medianIndex = (size - 1) / 2;
		return sortedValues.get(medianIndex);
	}

	private int calculateTotal(Collection<Integer> values) {
		int total = 0;
		for (int i : values) {
			total += i;
		}
		return total;
	}
}
