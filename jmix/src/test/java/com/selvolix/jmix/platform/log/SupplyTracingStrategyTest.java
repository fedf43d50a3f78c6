/*
 * Checks how LoggingSupplyTracingStrategy writes a supply as logger tokens, and that
 * NullSupplyTracingStrategy writes none. A dynamic proxy stands in for ILogger and records each
 * token(name, value) call. Named tokens are checked with a type, index tokens without one, and a
 * single marker for a null supply.
 */
package com.selvolix.jmix.platform.log;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.selvolix.jmix.core.JmixTypeFactory;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.IMkvType;

public class SupplyTracingStrategyTest {

	/** The logging strategy writes each set field as a token named after the type's field; the null one nothing. */
	@Test
	public void tracesSuppliesAsTokens() throws Exception {
		IMkvType type = new JmixTypeFactory("TRACESRC").create("Px", new String[] { "Name", "Bid", "Qty", "Day" },
				new MkvFieldType[] { MkvFieldType.STR, MkvFieldType.REAL, MkvFieldType.INT, MkvFieldType.DATE });
		// The third value is null, and no Qty token is expected, so a null entry yields no token.
		MkvSupply supply = MkvSupplyFactory.create(new Object[] { "EURUSD", 1.25, null, 20240131 });
		List<String> tokens = new ArrayList<>();
		ILogger logger = (ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(),
				new Class<?>[] { ILogger.class }, (proxy, method, args) -> {
					if (method.getName().equals("token")) {
						tokens.add(args[0] + "=" + args[1]);
					}
					// Every call returns the proxy, so fluent calls that return the logger keep
					// chaining.
					return proxy;
				});

		new LoggingSupplyTracingStrategy().traceSupply(supply, type, logger);
		assertEquals(Arrays.asList("Name=EURUSD", "Bid=1.25", "Day=20240131"), tokens);
		tokens.clear();
		// Without a type, tokens are named by field index: 0, 1 and 3, skipping index 2 as in the
		// named case.
		new LoggingSupplyTracingStrategy().traceSupply(supply, null, logger);
		// A null supply yields the single token Supply=null.
		new LoggingSupplyTracingStrategy().traceSupply(null, type, logger);
		assertEquals(Arrays.asList("0=EURUSD", "1=1.25", "3=20240131", "Supply=null"), tokens);
		tokens.clear();
		new NullSupplyTracingStrategy().traceSupply(supply, type, logger);
		assertEquals(Collections.emptyList(), tokens);
	}
}
