package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvChain;
import com.selvolix.mkv_wrappers.IMkvChain;
import com.selvolix.mkv_wrappers.impl.MkvChainImpl;

/**
 * Utility class for the subscription strategies.
 *
 */
public final class SubscriptionUtils {

	private SubscriptionUtils() {
	}

	/**
	 * Generates a key for a chain subscription in the form
	 * <code>currency.table.source.chain</code>.
	 */
	public static String buildChainKey(final String source,
									   final String table,
									   final String currency,
									   final String chain) {

		// Parameters come as source, table, currency, chain, but the key starts with currency:
		// ("S", "T", "EUR", "C") gives "EUR.T.S.C". A null part appears as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(currency).append('.').append(table).append('.')
			.append(source).append('.').append(chain);
		return sb.toString();
	}

	/**
	 * Wraps a {@link com.selvolix.mkv.MkvChain MkvChain} instance object.
	 *
	 * @param chain {@link com.selvolix.mkv.MkvChain MkvChain} instance to wrap.
	 *
	 * @return A new {@link com.selvolix.mkv_wrappers.IMkvChain IMkvChain} instance wrapping <code>chain</code>. Will not be <code>null</code>.
	 */
	public static IMkvChain wrapChain(final MkvChain chain) {
		return new MkvChainImpl(chain);
	}
}
