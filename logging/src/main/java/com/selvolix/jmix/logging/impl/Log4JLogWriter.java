/*
 * Writes a message by passing this writer's name as the logger class name, plus the level's log4j
 * equivalent, to an ILog4JLogger.
 */
package com.selvolix.jmix.logging.impl;

public class Log4JLogWriter implements ILogWriter {

  private String name;
  private ILog4JLogger logger;

  public Log4JLogWriter(ILog4JLogger logger_, String name_) {
    name = name_;
    logger = logger_;
  }

  public final void log(LogLevel level, String message, Throwable throwable) {
    logger.log(name, level.getLog4JLevel(), message, throwable);
  }
}
