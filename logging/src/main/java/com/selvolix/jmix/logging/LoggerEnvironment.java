package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.ConcurrentHashMap;

/**
 * class to set/get the default configuration parameters for the loggers  *
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public final class LoggerEnvironment {
	
	private static String mkvLogFile ;
	
	private static boolean logLevelTraceDisabled = false;
	
	//custom parameters
	
	private final static ConcurrentHashMap<String,String> customProperties = 
	                new ConcurrentHashMap<String,String>() ;
	
	/**
	 * @return the fully qualified mkv log file name.
	 */
	public static String getMkvLogFile() {
		return mkvLogFile;
	}

	/**
	 * Set the path to the log mkv file implementation.
	 * @param logFilePrefix
	 */
	public static void setMkvLogFile(String logFilePrefix) {
		mkvLogFile = logFilePrefix;
	}
	
	private LoggerEnvironment(){
		//private to avoid instantiation
	}

	/**
	 * disable the set up of a trace low level level.
	 */
    public static void disableLogLevelTrace() {
        LoggerEnvironment.logLevelTraceDisabled = true;
    }

    /**
     * 
     * sets a custom property value, applicable to custom loggers 
     */
    public static void setCustomProperty(final String name, final String value) {
        // Names are stored upper-cased, so lookups ignore case. The name must be non-null, and
        // ConcurrentHashMap rejects a null value.
        customProperties.put(name.toUpperCase(), value) ;
    }

    /**
     * 
     * gets a custom property value, applicable to custom loggers 
     */
    public static String getCustomProperty(final String name) {
        // Returns null for a name that was never set.
        return customProperties.containsKey(name.toUpperCase()) ? customProperties.get(name.toUpperCase()) : null ;
    }

    /**
     * 
     * @return true if the trace low log level has been disabled
     */
    public static boolean isDisableLogLevelTrace() {
        return logLevelTraceDisabled;
    }
	
}
