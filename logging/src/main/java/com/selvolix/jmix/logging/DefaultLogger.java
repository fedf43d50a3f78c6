/*
 * Fluent logger whose builder calls collect the parts of one message in per-thread parameters,
 * which end() formats and writes. PARAMS is a static ThreadLocal, so all DefaultLogger instances
 * on a thread share one pending message; a chain must start and end on the same thread, and
 * interleaving two chains on one thread mixes their parts. end() checks the message's level
 * through the enabler, picks otherWriter when medium is enabled and lowWriter otherwise, and
 * always resets the parameters.
 */
package com.selvolix.jmix.logging;

import com.selvolix.jmix.logging.impl.ILogParameters;
import com.selvolix.jmix.logging.impl.ILogWriter;
import com.selvolix.jmix.logging.impl.ILoggingEnabler;
import com.selvolix.jmix.logging.impl.LogLevel;
import com.selvolix.jmix.logging.impl.LogParameters;

/**
 * An {@link ILogger} going to wrap log4j lowWriter. 
 * Configuration of threshold and property must be achieved prior to create and use this logger.
 *  
 *
 */
class DefaultLogger implements ILogger {

	/**
	 * Writer used by end() whenever the medium level is enabled.
	 */
	private final ILogWriter otherWriter ;
	/**
	 * Writer used when medium is disabled, and for reporting failures inside end().
	 */
	private final ILogWriter lowWriter;
	private final ILoggingEnabler enabler ; 
	private final String category;
	/**
	 * When true, end() adds a Thread token to messages written through lowWriter.
	 */
	private  boolean traceThreadAtLowLevel ;
	private static final String ACTION_TOKEN = "Action"; //$NON-NLS-1$
	// parameters of the message being composed, one set per thread
	private static final ThreadLocal<ILogParameters> PARAMS = new ThreadLocal<ILogParameters>() {
	    
	    private final ILogParameters createParams()
	    {
	        return new LogParameters() ;
	    }

        // Each thread gets its own LogParameters on its first get().
        @Override
        public ILogParameters initialValue() {
            return createParams();
        }
    } ;
	
	/**
	 * Reads LOW.TraceThread; getCustomProperty upper-cases names, and the value is compared
	 * ignoring case, so "True" enables it, while a missing property yields null and disables it.
	 */
	DefaultLogger(final ILogWriter otherWriter, ILogWriter lowWriter,final String category,final
			ILoggingEnabler enable) {
        this(otherWriter,lowWriter,category,
                "true".equalsIgnoreCase(LoggerEnvironment.getCustomProperty("LOW.TraceThread")), enable);
	}

    DefaultLogger(final ILogWriter otherWriter, ILogWriter lowWriter, String category, final boolean traceThread, final ILoggingEnabler enable) {
        this.otherWriter = otherWriter ;
        this.lowWriter = lowWriter;
        // CMCOMPATIBILITY is read once per logger: with it set to true, category "a.B" becomes
        // "0000-a.B".
        this.category = "true".equalsIgnoreCase(LoggerEnvironment.getCustomProperty("CMCOMPATIBILITY"))? "0000-" + category : category;
        traceThreadAtLowLevel = traceThread;
        this.enabler = enable ;
    }


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger action(CharSequence action) {
		// An action is just a token named "Action".
		return this.token(ACTION_TOKEN, action);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void end() {
		final ILogParameters logParams = PARAMS.get() ;
		
		try {
			
		    // Tests the level chosen for this message; when it is disabled nothing is written, but
		    // finally still resets the parameters.
		    if (enabler.isEnabledFor(logParams.getLogLevel())) {
		        
				// The writer is chosen by whether medium is enabled overall, not by the message's
				// level: a HIGH message goes to otherWriter whenever medium is enabled.
				if (isMediumLevelEnabled()){
				    otherWriter.log(logParams.getLogLevel(),  logParams.getFormattedMessage(category), logParams.getThrowable());
				}else{
					// trace logging at log level LOW 

				    if(traceThreadAtLowLevel)
				    {
				        // Added before formatting so the thread name appears in this message.
				        logParams.addTokenNameValue("Thread", Thread.currentThread().getName());
	                }
				    
				    lowWriter.log(logParams.getLogLevel(),  logParams.getFormattedMessage(category), logParams.getThrowable());
				}	
			}
			
		}catch (RuntimeException t){
			// Reports the failure, then rethrows it so the caller still sees the original
			// exception.
			logInternalError(t);
		    throw t;
		}catch (Error t){
			logInternalError(t);
		    throw t;
		} finally {

			// Resets even after a disabled or failed message, so the next chain on this thread
			// starts empty.
			logParams.setDefaults();
		}
	}
	
	/**
	 * Writes the failure both to stderr and to lowWriter at LOW.
	 */
	private void logInternalError(Throwable t) {
		t.printStackTrace();
		lowWriter.log(LogLevel.LOW , " Action {Exception generating log message in end() method} ", t);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger key(String messagekey) {
		// Overwrites any earlier key of the pending message; the last call wins.
		PARAMS.get().setKey(messagekey);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger high() {
		PARAMS.get().setLogLevel(LogLevel.HIGH);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger low() {
		PARAMS.get().setLogLevel(LogLevel.LOW);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger low(TracePriority custom) {
	    // Stores the custom priority first, then sets the level to LOW through low().
	    PARAMS.get().setCustomLogLevel(custom);
		return low();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger medium() {
	    PARAMS.get().setLogLevel(LogLevel.MEDIUM);
		return this;
	}

	/**
	 * {@inheritDoc}
	 * Add parameters
	 */
	@Override
	public final ILogger token(String token, CharSequence value) {
	    ILogParameters parameter = PARAMS.get();
	    parameter.addTokenNameValue(token, value);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isHighLevelEnabled() {
		// Queries the current threshold, independent of any pending message.
		return enabler.isEnabledFor(LogLevel.HIGH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isLowLevelEnabled() {
		return enabler.isEnabledFor(LogLevel.LOW);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isMediumLevelEnabled() {
		return enabler.isEnabledFor(LogLevel.MEDIUM);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger throwable(Throwable t) {
	    PARAMS.get().setThrowable(t);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, boolean value) {
		// Primitive overloads convert their value to a string and reuse the CharSequence overload.
		return this.token(token, Boolean.toString(value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, char value) {
		return this.token(token, Character.toString(value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, int value) {
		return this.token(token, Integer.toString(value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, long value) {
		return this.token(token, Long.toString(value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, float value) {
		return this.token(token, Float.toString(value));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, double value) {
		return this.token(token, Double.toString(value));
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ILogger token(String token, Object value) {
	    // The object is passed through unconverted, leaving its formatting to the parameters.
	    final ILogParameters params = PARAMS.get();
	    params.addTokenNameValue(token, value);
		return this;
	}

}
