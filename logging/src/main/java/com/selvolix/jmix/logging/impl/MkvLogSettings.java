/*
 * Reads log settings from Mkv properties through IMkv, using defaults when a property is missing
 * or cannot be read. Sizes are configured in megabytes and returned in bytes.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.jmix.logging.LoggerEnvironment;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.DynamicMkvImpl;

import org.apache.commons.lang.StringUtils;

class MkvLogSettings implements ILogSettings {

  static final String LOG_NAME_PROPERTY = "log_name";
  static final String FLUSH_INTERVAL_PROPERTY = "log_flush_interval";
  static final String BUFFER_LIMIT_PROPERTY = "log_buffer_limit";
  static final String MAX_LOG_SIZE_PROPERTY = "maxlogsize";
  static final String IGNORE_CONFIG_FILE_PROPERTY = "log.log4j.ignore_config_file";

  static final int DEFAULT_FLUSH_INTERVAL = 200;

  /**
   * 1024 MB in bytes; the int product 1073741824 is below Integer.MAX_VALUE.
   */
  static final long DEFAULT_MAX_LOG_SIZE = 1024 * 1024 * 1024;

  static final int BYTES_PER_MB = 1024 * 1024;

  static final int DEFAULT_BUFFER_LIMIT_MB = 1;

  private final IMkv mkv;

  MkvLogSettings(IMkv mkv) {
    this.mkv = mkv;
  }

  public MkvLogSettings() {
    this(new DynamicMkvImpl());
  }

  public int getBufferLimit() {
    // Example: log_buffer_limit 4 gives 4 * 1048576 = 4194304 bytes; when the property cannot be
    // read, 1 MB gives 1048576.
    return readIntProperty(BUFFER_LIMIT_PROPERTY, DEFAULT_BUFFER_LIMIT_MB) * BYTES_PER_MB;
  }

  public boolean isIgnoreConfigFile() {
    try {
      // A missing or empty property defaults to false; any value other than "true" in any letter
      // case is false, and so is any exception.
      return Boolean.valueOf(StringUtils.defaultIfEmpty(mkv.getProperties().getProperty(IGNORE_CONFIG_FILE_PROPERTY), Boolean.FALSE.toString()));
    } catch (Exception e) {
      return false;
    }
  }

  public int getFlushInterval() {
    return readIntProperty(FLUSH_INTERVAL_PROPERTY, DEFAULT_FLUSH_INTERVAL);
  }

  public long getMaxLogSize() {
    // -1 marks an unset or unreadable property; maxlogsize 50 gives 50 * 1048576 = 52428800 bytes,
    // computed in long because size is long.
    long size = readIntProperty(MAX_LOG_SIZE_PROPERTY, -1);

    if (size != -1) {
      size *= BYTES_PER_MB;
    } else {
      size = DEFAULT_MAX_LOG_SIZE;
    }

    return size;
  }

  public String getLogName() {
    try {
      if (StringUtils.isEmpty(LoggerEnvironment.getMkvLogFile())) {
        System.err.println("WARN: No file name specified by the application in LoggerEnvironment class.");
      }
      // Name priority: the file set in LoggerEnvironment, then log_name, then the Mkv component
      // name; any exception yields an empty string.
      return StringUtils.defaultIfEmpty(LoggerEnvironment.getMkvLogFile(), StringUtils.defaultString(mkv.getProperties().getProperty(LOG_NAME_PROPERTY), mkv.getProperties().getComponentName()));
    } catch (Exception e) {
      return "";
    }
  }

  private int readIntProperty(String key_, int defaultValue) {
    int result = defaultValue;
    try {
      result = mkv.getProperties().getIntProperty(key_);
    } catch (Exception e) {
      // Any exception, not only a number format error, yields the default.
      result = defaultValue;
    }

    return result;
  }
}
