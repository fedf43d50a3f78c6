/*
 * Maps each logging level to an Mkv integer level and a log4j Level, with a reverse lookup from
 * log4j levels.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

@Keep
@KeepPublicClassMemberNames
public enum LogLevel {

  LOW(10, Level.INFO),

  MEDIUM(5, Level.DEBUG),

  HIGH(1, Level.TRACE),

  /**
   * Do not log.
   */
  NONE(0, Level.OFF);

  /**
   * Filled once in the static block from all four constants, giving one entry per log4j level.
   */
  private final static Map<Level, LogLevel> BY_LOG4J_LEVEL = new HashMap<Level, LogLevel>();
  static {
    for (LogLevel type : values()) {
      BY_LOG4J_LEVEL.put(type.log4jLevel, type);
    }
  }

  private final int mkvIntLevel;
  private final Level log4jLevel;

  private LogLevel(int mkvIntLevel_, Level log4jLevel_) {
    mkvIntLevel = mkvIntLevel_;
    log4jLevel = log4jLevel_;
  }

  public int getMkvIntLevel() {
    return mkvIntLevel;
  }

  public final Level getLog4JLevel() {
    return log4jLevel;
  }

  public static LogLevel valueOfLog4JLevel(Level log4jLevel) {
    LogLevel ret = BY_LOG4J_LEVEL.get(log4jLevel);
    if (ret == null) {
      // Any log4j level other than INFO, DEBUG, TRACE or OFF, such as WARN or ERROR, maps to LOW
      // (Mkv level 10).
      ret = LOW;
    }
    return ret;
  }

}
