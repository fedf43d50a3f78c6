/*
 * Read-only access to log name, buffer, flush, size and config-file settings.
 */
package com.selvolix.jmix.logging.impl;

interface ILogSettings {
  String getLogName();

  int getBufferLimit();

  int getFlushInterval();

  long getMaxLogSize();

  boolean isIgnoreConfigFile();
}
