/*
 * Adapter that hands each call straight to a log4j Logger, passing the supplied class name through
 * as log4j's fully qualified caller class.
 */
package com.selvolix.jmix.logging.impl;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log4JLoggerAdapter implements ILog4JLogger {
  private final Logger logger;

  public Log4JLoggerAdapter(Logger logger_) {
    logger = logger_;
  }

  public final void log(String fqcnOfLoggerClass, Level level, String message, Throwable error) {
    logger.log(fqcnOfLoggerClass, level, message, error);
  }
}
