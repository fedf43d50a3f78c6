/*
 * Keeps a complete log4j properties set and pushes it through the configurator, changing only the
 * root category level when the threshold changes. The defaults send the root logger to an MKV
 * appender. Hibernate and com.mchange loggers go at ERROR to a separate MKVERROR appender with
 * additivity off, so their output is not repeated through the root.
 */
package com.selvolix.jmix.logging.impl;

import java.util.Properties;

import org.apache.log4j.PatternLayout;

public class LogLevelUpdater implements ILogLevelChangeListener {

  private final Properties properties = new Properties();
  private final ILog4JPropertiesConfigurator configurator;

  public LogLevelUpdater(ILog4JPropertiesConfigurator configurator) {
    // initDefaults runs before configurator is assigned because it only fills properties; nothing
    // is applied until configure() is called.
    initDefaults();
    this.configurator = configurator;
  }
  
  private void initDefaults() {
    properties.setProperty("log4j.rootCategory", "DEBUG, MKV");
    properties.setProperty("log4j.logger.org.hibernate", "ERROR, MKVERROR");
    properties.setProperty("log4j.additivity.org.hibernate", "false");
    properties.setProperty("log4j.logger.com.mchange", "ERROR, MKVERROR");
    properties.setProperty("log4j.additivity.com.mchange", "false");
    properties.setProperty("log4j.appender.MKVERROR", MkvAppender.class.getCanonicalName());
    properties.setProperty("log4j.appender.MKVERROR.layout", PatternLayout.class.getCanonicalName());
    properties.setProperty("log4j.appender.MKVERROR.layout.ConversionPattern", "%5p %m Thread {%t}%n");
    properties.setProperty("log4j.appender.MKV", MkvAppender.class.getCanonicalName());
    properties.setProperty("log4j.appender.MKV.layout", PatternLayout.class.getCanonicalName());
    properties.setProperty("log4j.appender.MKV.layout.ConversionPattern", "%m Thread {%t}%n");
  }
  
  public final void configure() {
    configurator.configureFromProperties(properties);
  }
  
  public final void update(LogLevel newLevel) {
    // Example: HIGH gives "TRACE, MKV"; the hibernate and com.mchange entries keep their ERROR
    // level.
    properties.setProperty("log4j.rootCategory", newLevel.getLog4JLevel() + ", MKV");
    configure();
  }
}
