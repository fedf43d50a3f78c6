/*
 * Answers whether a level is enabled by mapping it to its log4j Level and asking the wrapped
 * Logger.
 */
package com.selvolix.jmix.logging.impl;

import org.apache.log4j.Logger;

public class Log4JLoggingEnabler implements ILoggingEnabler {

  private final Logger logger;

  public Log4JLoggingEnabler(Logger logger_) {
    logger = logger_;
  }

  public final boolean isEnabledFor(LogLevel level) {
    return logger.isEnabledFor(level.getLog4JLevel());
  }
}
