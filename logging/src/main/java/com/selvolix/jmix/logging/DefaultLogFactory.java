/*
 * Builds log4j-backed loggers and configures log4j lazily, once, on the first logger request. The
 * first newLogger call runs a synchronized setup that either loads a configuration file or, when
 * none is available, reads the threshold property, applies it through a LogLevelUpdater, registers
 * that updater for later threshold changes and creates a separate writer. Each logger then gets
 * its own log4j writer, plus that separate writer for low-level output when it exists. The
 * volatile configured flag lets newLogger skip the lock once setup has finished.
 */
package com.selvolix.jmix.logging;

import com.selvolix.jmix.logging.impl.ILog4JLogger;
import com.selvolix.jmix.logging.impl.ILog4JPropertiesConfigurator;
import com.selvolix.jmix.logging.impl.ILogThresholdProperty;
import com.selvolix.jmix.logging.impl.ILogWriter;
import com.selvolix.jmix.logging.impl.ILogWriterFactory;
import com.selvolix.jmix.logging.impl.LogLevel;
import com.selvolix.jmix.logging.impl.Log4JLoggingEnabler;
import com.selvolix.jmix.logging.impl.Log4JLogWriter;
import com.selvolix.jmix.logging.impl.Log4JLoggerAdapter;
import com.selvolix.jmix.logging.impl.Log4JPropertiesConfigurator;
import com.selvolix.jmix.logging.impl.LogThresholdProperty;
import com.selvolix.jmix.logging.impl.LogLevelUpdater;
import com.selvolix.jmix.logging.impl.LogWriterFactory;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.DynamicMkvImpl;

import javax.inject.Inject;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Factory for obtaining an {@link ILogger}.
 * Thread safe.
 *
 */
public class DefaultLogFactory implements ILogFactory {
	
	
	/**
	 * Consulted only when reading the threshold fails, to report whether the system is reachable
	 * yet.
	 */
	private IMkv mkv = null;
	
	/**
	 * Read without the lock in newLogger and written under it in ensureConfigured, so volatile is
	 * needed for the unlocked check to see a completed setup.
	 */
	private volatile  boolean configured = false;
	
	private final ILogThresholdProperty thresholdProperty;
	private final ILog4JPropertiesConfigurator configurator;
	/**
	 * Set only on the property-based path; it stays null after a file configuration, and newLogger
	 * then falls back to the per-logger writer.
	 */
	private ILogWriter logWriter;

	private final ILogWriterFactory writerFactory;
	
	
	@Inject
	DefaultLogFactory (IMkv theMkv, ILogThresholdProperty thr,ILog4JPropertiesConfigurator cfg, ILogWriterFactory logWriterFactory){
		mkv = theMkv;
		thresholdProperty = thr;
		configurator = cfg;
		writerFactory = logWriterFactory;
	}
	
	DefaultLogFactory (final IMkv theMkv) {
		this( theMkv, new LogThresholdProperty(), new Log4JPropertiesConfigurator(), new LogWriterFactory());
	}
	
	DefaultLogFactory() {
		
		this(new DynamicMkvImpl());
	}
	
	/**
	 * @param name
	 *            name of the requiring class
	 * @return a logger for the given name
	 */
	public final DefaultLogger newLogger(String name) {
	    
		// Fast path: once configured, no lock is taken for each new logger.
		if (!configured){
			ensureConfigured();
		}
		final Logger log4JLogger =LogManager.getLogger(name);
		final ILog4JLogger logger4j = new Log4JLoggerAdapter(log4JLogger) ;
		
		ILogWriter writer4j = new Log4JLogWriter(logger4j,  DefaultLogger.class.getName()) ;
		
		// The first writer serves output when medium is enabled, the second serves low-level
		// output; with a null logWriter both are the same log4j writer.
		return new DefaultLogger(writer4j,
				logWriter == null ? writer4j: logWriter, 
				name,
				new Log4JLoggingEnabler(log4JLogger));
	}
	
	/**
	 * Configure the log metrics on demand
	 */
	private synchronized void ensureConfigured(){
		// Checked again under the lock so two threads arriving together configure only once.
		if (!configured){
			//Try to configure from a file if exists
			if(configurator.isConfigFileAvailable()){
				configurator.configureFromFile();
			}else{ //configure from Mkv
				final LogLevelUpdater changeListener = new LogLevelUpdater(configurator) ;
				
				// Everything gets configured here in any case
				LogLevel initialLogLevel = LogLevel.LOW;
				
				// A failure here is not propagated; setup continues with the LOW default.
				try {
					initialLogLevel = thresholdProperty.getValue();
				} catch (final Exception e1) {
					System.err.println("WARN: Cannot determine Mkv log threshold configuration. " +
							"Defaulting to LOW(10)");
					// The extra stack trace is printed only when the mkv reports itself invalid.
					if(!mkv.isValid()){
						new IllegalStateException("Mkv system not accessible yet").printStackTrace();
					}
					
				}
				
				// The initial level is applied before the listener is registered, so later changes
				// arrive on top of it.
				changeListener.update(initialLogLevel);
				thresholdProperty.setLogLevelChangeListener(changeListener);
				logWriter  = writerFactory.create();
			}
			// Set on both branches and only after every setup step, so an unlocked reader never
			// sees true before setup ends.
			configured = true;			
		}
	}

	@Override
	public ILogger createLogger(String theClassName) {
		return newLogger(theClassName);
	}
	
	

}
