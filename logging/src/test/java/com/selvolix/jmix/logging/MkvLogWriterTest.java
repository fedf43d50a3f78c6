package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Test;

/** Without a log4j file, lines go to the middleware's log file (MkvLogWriter, and MkvAppender for log4j loggers). */
public class MkvLogWriterTest {

	@Test
	public void withoutLog4jFileLinesGoToTheMiddlewareLogFile() throws Exception {
		Path file = LogLines.use();
		ILogger log = new LogFactory().createLogger("x");
		log.action("a").token("n", 2).low().end(); // default threshold LOW: straight through MkvLogWriter
		log.action("b").medium().end(); // MEDIUM is off
		Logger.getLogger("plain").info("c"); // the root logger's MkvAppender
		// There is no line for b. The log4j line has Thread {main} but no level field.
		assertEquals(Arrays.asList("10 x: {INFO} Action {a} n {2}", "10 c Thread {main}"), LogLines.read(file));
	}
}
