/*
 * Logs one statistics group twice through the event-based manager and reads back the file LogLines
 * points the logger at. The resetting counter drops from 2 to 0 after the first line, while the
 * open-items counter stays at 1.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

import com.selvolix.jmix.logging.statistics.EventBasedStatisticsManagerFactory;
import com.selvolix.jmix.logging.statistics.IEventBasedStatisticsManager;

/** A group's counters are logged on demand; a resetting counter starts again after each line. */
public class EventBasedStatisticsManagerTest {

	@Test
	public void groupIsLoggedOnDemand() throws Exception {
		Path file = LogLines.use();
		IEventBasedStatisticsManager stats = new EventBasedStatisticsManagerFactory().create();
		stats.addStatsGroup("E");
		stats.getResettingCounter("E", "hits").count(2);
		// An open with no matching close keeps this counter at 1 in both lines.
		stats.getOpenItemsCounter("E", "open").open();
		stats.log("E");
		stats.log("E");
		assertEquals(Arrays.asList("10 SL: E {INFO} hits {2} open {1}", "10 SL: E {INFO} hits {0} open {1}"), LogLines.read(file));
	}
}
