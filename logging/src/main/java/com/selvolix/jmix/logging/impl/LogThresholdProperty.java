/*
 * Mkv integer property log_threshold, default 10 (LOW), read back as a LogLevel. Values accepted
 * by Mkv are also passed on to a change listener.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.properties.MkvIntProperty;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.DynamicMkvImpl;

public class LogThresholdProperty extends MkvIntProperty implements ILogThresholdProperty {
  
  /**
   * Static, so a listener set through any instance is seen by every instance, and the most recent
   * setter wins.
   */
  private static ILogLevelChangeListener listener;
  
  private final IMkv mkv;

  static final String PROPERTY_NAME = "log_threshold";

  private static final int DEFAULT_LEVEL = LogLevel.LOW.getMkvIntLevel();

  LogThresholdProperty(IMkv mkv) {
    super(PROPERTY_NAME, DEFAULT_LEVEL, "The logging level.");
    this.mkv = mkv;
  }

  public LogThresholdProperty() {
    this(new DynamicMkvImpl());
  }
  
  public final LogLevel getValue() {
    return toLogLevel(readIntProperty(PROPERTY_NAME, DEFAULT_LEVEL));
  }
  
  /**
   * Scans LOW(10), MEDIUM(5), HIGH(1), NONE(0) in order and returns the first level at or below
   * the value: 12 gives LOW, 7 gives MEDIUM, 0 gives NONE, and a negative value falls through to
   * NONE.
   */
  private LogLevel toLogLevel(int iLevel) {
    for (LogLevel level : LogLevel.values()) {
      if (iLevel >= level.getMkvIntLevel()) {
        return level;
      }
    }
    return LogLevel.NONE;
  }
  
  private int readIntProperty(String key_, int defaultValue) {
    try {
      return mkv.getProperties().getIntProperty(key_);
    } catch (NumberFormatException nfe) {
      return defaultValue;
    }
  }
  
  public final boolean acceptValue(String value) {
    if (listener != null) {
      // The listener is notified before the value is accepted; Integer.parseInt throws on
      // non-numeric text.
      listener.update(toLogLevel(Integer.parseInt(value)));
    }
    return true;
  }
  
  public final void setLogLevelChangeListener(ILogLevelChangeListener logLevelChangeListener) {
    listener = logLevelChangeListener;
  }
}
