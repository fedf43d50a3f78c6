/*
 * Writes a log4j.properties in the working folder and logs once under it. It then sets the ignore
 * property, calls LogFactory.init and logs again. Only the first line carries the [file] suffix
 * from the file's pattern, and the finally block deletes the file even when an assertion fails.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import com.selvolix.jmix.logging.impl.MkvAppender;

/** A log4j.properties in the current folder configures log4j, unless log.log4j.ignore_config_file is true. */
public class Log4JFileTest {

	@Test
	public void log4jFileConfiguresUnlessIgnored() throws Exception {
		Path file = LogLines.use();
		Path config = Paths.get("log4j.properties");
		// A TRACE root level turns on HIGH, and the pattern appends " [file]", so lines written
		// under this config can be told apart.
		Files.write(config, Arrays.asList("log4j.rootLogger=TRACE, M", "log4j.appender.M=" + MkvAppender.class.getName(),
				"log4j.appender.M.layout=org.apache.log4j.PatternLayout", "log4j.appender.M.layout.ConversionPattern=%m [file]"));
		try {
			ILogger log = new LogFactory().createLogger("x"); // the first logger configures from the file
			assertTrue(log.isHighLevelEnabled());
			log.action("a").low().end();
			LogLines.properties().setProperty("log.log4j.ignore_config_file", "true");
			// init is called after the property is set, so the next logger is configured under it.
			LogFactory.init();
			log = new LogFactory().createLogger("x"); // the middleware's threshold (LOW) instead
			assertFalse(log.isMediumLevelEnabled());
			log.action("b").low().end();
		} finally {
			Files.delete(config);
		}
		// The second line has no [file] suffix, so the config file was not used for it.
		assertEquals(Arrays.asList("10 x: {INFO} Action {a} [file]", "10 x: {INFO} Action {b}"), LogLines.read(file));
	}
}
