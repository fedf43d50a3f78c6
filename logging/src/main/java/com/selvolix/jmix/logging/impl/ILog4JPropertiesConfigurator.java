/*
 * Contract for configuring log4j from a properties file or an in-memory Properties set, and
 * checking whether such a file exists.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Properties;

@Keep
@KeepPublicClassMemberNames
public interface ILog4JPropertiesConfigurator {
  boolean isConfigFileAvailable();

  void configureFromFile();

  void configureFromProperties(Properties properties);
}
