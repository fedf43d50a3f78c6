package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;

import org.junit.Test;

/** The levels follow the middleware property log_threshold at run time (LogThresholdProperty, LogLevelUpdater). */
public class LogThresholdTest {

	private static String levels(ILogger log) {
		return (log.isLowLevelEnabled() ? "L" : "") + (log.isMediumLevelEnabled() ? "M" : "") + (log.isHighLevelEnabled() ? "H" : "");
	}

	@Test
	public void levelsFollowLogThresholdAtRunTime() throws Exception {
		Path file = LogLines.use();
		ILogger log = new LogFactory().createLogger("x");
		String seen = levels(log);
		// This first line is written while the threshold is still the default 10.
		log.action("10").low().end(); // opens the file under 10
		// The sequence ends back at 1 to show that a change back is picked up too.
		for (String threshold : new String[] { "1", "5", "10", "1" }) {
			LogLines.properties().setProperty("log_threshold", threshold);
			seen += " " + threshold + ":" + levels(log);
			log.action(threshold).low().end();
			log.action(threshold).medium().end();
			log.action(threshold).high().end();
		}
		// 10 (the default) LOW only, 5 up to MEDIUM, 1 HIGH: the most verbose; LOW is always on; every change counts
		assertEquals("L 1:LMH 5:LM 10:L 1:LMH", seen);
		// the file that was opened under 10 gets the lines of the levels enabled at each time (threshold:line level)
		String written = "";
		for (String line : LogLines.read(file)) {
			// Each line is reduced to " threshold:level", e.g. "5 x: {DEBUG} Action {1}" becomes "
			// 1:5".
			written += line.replaceAll("^(\\d+) .*Action \\{(\\d+)\\}.*$", " $2:$1");
		}
		assertEquals(" 10:10 1:10 1:5 1:1 5:10 5:5 10:10 1:10 1:5 1:1", written);
	}
}
