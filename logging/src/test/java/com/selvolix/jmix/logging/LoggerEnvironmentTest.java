/*
 * Sets two custom properties and turns off level tracing on LoggerEnvironment before creating a
 * logger. It then checks the one line written: the braced level tag is gone, the name carries a
 * 0000- prefix, and a Thread token is added.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/** The process-wide settings of LoggerEnvironment shape the lines. */
public class LoggerEnvironmentTest {

	@Test
	public void customPropertiesShapeTheLines() throws Exception {
		Path file = LogLines.use();
		LoggerEnvironment.setCustomProperty("LOW.TraceThread", "true");
		LoggerEnvironment.setCustomProperty("CMCOMPATIBILITY", "true");
		// getCustomProperty returns the string exactly as it was set.
		assertEquals("true", LoggerEnvironment.getCustomProperty("LOW.TraceThread"));
		LoggerEnvironment.disableLogLevelTrace();
		new LogFactory().createLogger("x").action("a").low().end();
		assertEquals(Arrays.asList("10 0000-x: Action {a} Thread {main}"), LogLines.read(file));
	}
}
