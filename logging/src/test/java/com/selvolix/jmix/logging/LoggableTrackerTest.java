/*
 * Checks two trackers over a Loggable. EventBasedLoggableTracker writes when log() is called,
 * while LoggableTracker, built with 0, 100 and milliseconds, writes from another thread. The test
 * therefore polls the file with LogLines.await and clears each periodic tracker once its line is
 * seen.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.logging.statistics.loggable.EventBasedLoggableTracker;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.jmix.logging.statistics.loggable.LoggableTracker;

/** Own Loggable objects tracked on demand and periodically. */
public class LoggableTrackerTest {

	@Test
	public void trackersLogOwnLoggables() throws Exception {
		Path file = LogLines.use();
		ILogger log = new LogFactory().createLogger("own");
		Loggable queue = new Loggable() {
			@Override
			public String getLogOutput() {
				return "5";
			}

			@Override
			public String getName() {
				return "queue";
			}
		};
		EventBasedLoggableTracker onDemand = new EventBasedLoggableTracker(log, "T1");
		onDemand.addTrackedLoggable(queue);
		onDemand.log();
		LoggableTracker periodic = new LoggableTracker(log, "T2", 0, 100, TimeUnit.MILLISECONDS);
		periodic.addTrackedLoggable(queue);
		// The periodic line is kept so its format can be matched after the trackers are cleared.
		String line = LogLines.await(file, "own: T2");
		periodic.clear();
		LoggableTracker afterFailure = new LoggableTracker(log, "T3", 0, 100, TimeUnit.MILLISECONDS);
		afterFailure.addTrackedLoggable(new Loggable() {
			// The failed flag makes the first getLogOutput call throw and every later call return
			// "7".
			private boolean failed;

			@Override
			public String getLogOutput() {
				if (!failed) {
					failed = true;
					throw new IllegalStateException("not ready");
				}
				return "7";
			}

			@Override
			public String getName() {
				return "late";
			}
		});
		LogLines.await(file, "late {7}"); // a loggable that fails once does not stop the tracker
		afterFailure.clear();
		// The on-demand line is written before any periodic tracker exists, so it is the file's
		// first line.
		assertEquals("10 own: T1 {INFO} queue {5}", LogLines.read(file).get(0));
		// StatsLastTime may be any integer, including a negative one, so the pattern accepts an
		// optional minus sign.
		assertTrue(line, line.matches("10 own: T2 \\{INFO\\} StatsInterval \\{100\\} StatsLastTime \\{-?\\d+\\} queue \\{5\\}"));
	}
}
