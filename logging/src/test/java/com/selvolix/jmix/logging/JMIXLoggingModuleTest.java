/*
 * Builds a Guice injector from the logging module and the two middleware modules. It logs through
 * the injected ILogFactory and through the @EventBased statistics binding, then checks both lines
 * in the log file.
 */
package com.selvolix.jmix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.selvolix.jmix.logging.guice.EventBased;
import com.selvolix.jmix.logging.guice.JMIXLoggingModule;
import com.selvolix.jmix.logging.guice.Simple;
import com.selvolix.jmix.logging.statistics.IEventBasedStatisticsManager;
import com.selvolix.jmix.logging.statistics.IStatisticsManager;
import com.selvolix.jmix.logging.statistics.StatisticsManager;
import com.selvolix.mkv_wrapper.guice.MkvProviderModule;
import com.selvolix.mkv_wrapper.guice.MkvWrapperModule;

/** The Guice module gives an ILogFactory and the statistics managers. */
public class JMIXLoggingModuleTest {

	@Test
	public void injectorGivesLogFactoryAndStatisticsManagers() throws Exception {
		Path file = LogLines.use();
		Injector injector = Guice.createInjector(new JMIXLoggingModule(), new MkvProviderModule(), new MkvWrapperModule());
		// Logger g writes one LOW line, the first line expected below.
		injector.getInstance(ILogFactory.class).createLogger("g").action("a").low().end();
		// a group made through the @EventBased interface is logged by the IEventBasedStatisticsManager
		injector.getInstance(Key.get(IStatisticsManager.class, EventBased.class)).getCounter("E", "n").count();
		injector.getInstance(IEventBasedStatisticsManager.class).log("E");
		// Both lookups yield the same object, so the @Simple binding and the concrete
		// StatisticsManager resolve to one instance.
		assertSame(injector.getInstance(StatisticsManager.class), injector.getInstance(Key.get(IStatisticsManager.class, Simple.class)));
		// The statistics line shows n {1} from the single count made before log.
		assertEquals(Arrays.asList("10 g: {INFO} Action {a}", "10 SL: E {INFO} n {1}"), LogLines.read(file));
	}
}
