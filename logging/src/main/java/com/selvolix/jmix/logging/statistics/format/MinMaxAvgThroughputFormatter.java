/*
 * Summarises long values as size, minimum, maximum and rounded average, separated by spaces, after
 * sorting a copy of them. The name must be non-empty and the values non-null, otherwise
 * IllegalArgumentException is thrown, but the name does not appear in the output. An empty
 * collection returns "0 0 0 0".
 */
package com.selvolix.jmix.logging.statistics.format;

import com.selvolix.jmix.logging.statistics.ThroughputFormatter;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.Validate;

/**
 * Implementation of Formatter that count Throughput in
 * numbers can be output to a single log line.
 *
 * "size" "min" "max" "avg"
 */
@Keep
@KeepPublicClassMemberNames
public class MinMaxAvgThroughputFormatter implements ThroughputFormatter {

	private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

	public MinMaxAvgThroughputFormatter() {
		super();
		this.numberFormat.setMaximumFractionDigits(2);
		this.numberFormat.setMinimumFractionDigits(2);
	}

	@Override
	public String format(String name, Collection<Long> values) {
		Validate.notEmpty(name);
		Validate.notNull(values);

		if (values.isEmpty()) {
			return "0 0 0 0";
		}

		List<Long> sortedCounts = new ArrayList<Long>(values);
		Collections.sort(sortedCounts);

		int size = sortedCounts.size();
		long total = calculateTotal(sortedCounts);
		long minimum = sortedCounts.get(0);
		long maximum = sortedCounts.get(size - 1);
		// The total is a long and the average a float, which Math.round turns into an int. Values
		// 30, 10, 20 give total 60 and "3 10 30 20". Values 1 and 2 give 1.5, which rounds up to
		// "2 1 2 2".
		float avg = (float) total / size;

		return size + " " + minimum + " " + maximum + " " + Math.round(avg);
	}

	private long calculateTotal(Collection<Long> values) {
		long total = 0;
		for(Long i: values){
			total += i;
		}
		return total;
	}
}
