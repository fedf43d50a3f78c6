package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;

import org.junit.Test;

import com.selvolix.jmix.logging.statistics.SimpleStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.StatisticsManager;
import com.selvolix.jmix.logging.statistics.StatsTraceLevel;

/** The counters of a group are logged periodically, until the group is removed. */
public class SimpleStatisticsManagerTest {

	@Test
	public void countersOfAGroupAreLoggedEverySecondUntilRemoved() throws Exception {
		Path file = LogLines.use();
		StatisticsManager stats = new SimpleStatisticsManagerFactory().create();
		stats.addStatsGroup("G", 1);
		stats.getCounter("G", "hits").count(3);
		// The custom formatter receives the collection of counts, which prints as [1].
		stats.getCounter("G", "mine", StatsTraceLevel.TOTAL, counts -> "n=" + counts).count();
		stats.getResultCounter("G", "calls").open();
		stats.getResultCounter("G", "calls").success();
		String line = LogLines.await(file, "SL: G");
		// Counters appear in the order they were first asked for in the group.
		assertTrue(line, line.matches("10 SL: G \\{INFO\\} StatsInterval \\{1\\} StatsLastTime \\{-?\\d+\\} "
				+ "hits \\{3\\} mine \\{n=\\[1\\]\\} calls \\{0 1 0 0\\}"));
		stats.getStopWatchGroup("W", "watch", 1); // a group not added yet takes the interval given
		assertTrue(LogLines.await(file, "SL: W").contains("StatsInterval {1}"));
		stats.removeStatsGroup("G");
		Thread.sleep(300); // a line being written as the group goes may still end
		long written = LogLines.read(file).stream().filter(l -> l.contains("SL: G")).count();
		// Waiting longer than the 1 s interval means any further G line would have appeared.
		Thread.sleep(1500);
		assertEquals(written, LogLines.read(file).stream().filter(l -> l.contains("SL: G")).count());
	}
}
