/*
 * Lowers log_threshold to 1 before the first logger, so all three levels are on. It then logs at
 * HIGH, MEDIUM and LOW with a key, tokens, a null token and a throwable, plus one WARN line
 * through StaticLogFactory. The leading number of each line matches the level in braces: 1 TRACE,
 * 5 DEBUG, 10 INFO.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Loggers from LogFactory and StaticLogFactory log key, action, tokens and throwable at each level. */
public class LoggerTest {

	@Test
	public void logsKeyActionTokensAndThrowableAtEachLevel() throws Exception {
		Path file = LogLines.use();
		LogLines.properties().setProperty("log_threshold", "1"); // HIGH before the first logger: every level on
		ILogger log = new LogFactory().createLogger("x");
		log.key("k").action("a").token("n", 1).token("f", true).high().end();
		// The cast to Object selects the Object overload of token, and the null value prints as
		// {null}.
		log.action("b").token("o", (Object) null).medium().end();
		log.action("c").throwable(new IllegalStateException("boom")).low().end();
		// low(TracePriority.WARN) keeps the leading 10 but tags the line WARN.
		StaticLogFactory.makeLogger("y").action("d").low(TracePriority.WARN).end();
		List<String> lines = LogLines.read(file);
		assertEquals(Arrays.asList("1 x: k {TRACE} Action {a} n {1} f {true} Thread {main}",
				"5 x: {DEBUG} Action {b} o {null} Thread {main}", "10 x: {INFO} Action {c} Thread {main}",
				"java.lang.IllegalStateException: boom"), lines.subList(0, 4));
		assertEquals("10 y: {WARN} Action {d} Thread {main}", lines.get(lines.size() - 1));
	}
}
