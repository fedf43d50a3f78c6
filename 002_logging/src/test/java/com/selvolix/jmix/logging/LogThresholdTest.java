package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** L4: the levels follow the middleware property log_threshold at run time (LogThresholdProperty, LogLevelUpdater). */
public class LogThresholdTest {

	private static String levels(ILogger log) {
		return (log.isLowLevelEnabled() ? "L" : "") + (log.isMediumLevelEnabled() ? "M" : "") + (log.isHighLevelEnabled() ? "H" : "");
	}

	@Test
	public void levelsFollowLogThresholdAtRunTime() {
		ILogger log = new LogFactory().createLogger("x");
		String seen = levels(log);
		for (String threshold : new String[] { "1", "5", "10", "1" }) {
			LogLines.properties().setProperty("log_threshold", threshold);
			seen += " " + threshold + ":" + levels(log);
		}
		// 10 (the default) LOW only, 5 up to MEDIUM, 1 HIGH: the most verbose; LOW is always on; every change counts
		assertEquals("L 1:LMH 5:LM 10:L 1:LMH", seen);
	}
}
