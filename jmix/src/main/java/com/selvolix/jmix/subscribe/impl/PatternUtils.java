package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv_wrappers.IMkvPattern;
import com.selvolix.mkv_wrappers.impl.MkvPatternImpl;

public final class PatternUtils {
	
	private PatternUtils() {
		super();
	}
	
	/**
	 * Wraps a raw mkv pattern
	 * @param pattern the pattern to wrap
	 * @return the wrapped pattern
	 */
	public static IMkvPattern wrapPattern(final MkvPattern pattern) {
		return new MkvPatternImpl(pattern);
	}
	
	/**
	 * Build a pattern key as currency.table.source.
	 * @param source the source part of the key
	 * @param table the table part of the key
	 * @param currency the currency part of the key
	 * @return the key
	 */
	public static String buildPatternKey(String source, String table, String currency) {
		final StringBuilder sb = new StringBuilder();
		sb.append(currency).append('.');
		sb.append(table).append('.');
		sb.append(source).append('.');
		return sb.toString();
	}
	
}
