/*
 * Hands out loggers from one shared DefaultLogFactory held in a static field. init() replaces that
 * factory, so loggers created afterwards come from a fresh factory that configures itself again,
 * while earlier loggers keep theirs.
 */
package com.selvolix.jmix.logging;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Factory to obtain a logger for the given category (LOG4J compatible)
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public class LogFactory implements ILogFactory {

    
    
    private static ILogFactory factory = new DefaultLogFactory();
    
    public static void init() {
        factory = new DefaultLogFactory() ;
    }

    @Override
    public final ILogger createLogger(final String name) {
        
        return factory.createLogger(name) ;
    }
	
}
