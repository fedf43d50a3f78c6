/*
 * Configures log4j from the log4j.properties file or from a Properties object, and reports whether
 * that file can be found.
 */
package com.selvolix.jmix.logging.impl;

import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Log4JPropertiesConfigurator implements ILog4JPropertiesConfigurator {

  private final static String CONFIG_FILE = "log4j.properties";

  private final IResourceLocator locator;

  public Log4JPropertiesConfigurator() {
    this(new ResourceLocator());
  }

  Log4JPropertiesConfigurator(IResourceLocator locator_) {
    locator = locator_;
  }

  public final boolean isConfigFileAvailable() {
    // The file counts as available only when ignore_config_file is not true and log4j.properties
    // is found as a file or as a URL; a fresh MkvLogSettings is read on each call.
    return !new MkvLogSettings().isIgnoreConfigFile() && (locator.findFile(CONFIG_FILE).exists() || locator.findUrl(CONFIG_FILE) != null);
  }

  public final void configureFromFile() {
    // configureAndWatch also starts a log4j watchdog thread that reloads the file when it changes.
    PropertyConfigurator.configureAndWatch(CONFIG_FILE);
  }

  public final void configureFromProperties(Properties properties) {
    PropertyConfigurator.configure(properties);
  }
}
