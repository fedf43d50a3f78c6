/*
 * Mutable holder for one log call: key, level, optional custom level, throwable and ordered
 * name/value tokens, formatted by its own LogFormatter. It is meant to be reused: setDefaults
 * resets every field to LOW with no tokens, key, custom level or throwable. addTokenNameValue
 * returns this, so tokens can be chained.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.jmix.logging.TracePriority;

import java.util.ArrayList;
import java.util.List;

public class LogParameters implements ILogParameters {
  /**
   * Names and values grow in step, so index i in one list pairs with index i in the other;
   * tokenSize reads the names list.
   */
  private final List<String> tokenNames = new ArrayList<String>();
  private final List<Object> tokenValues = new ArrayList<Object>();

  private final ILogFormatter formatter;
  private Throwable throwable = null;
  private TracePriority customLogLevel = null;
  private String key = null;

  private LogLevel logLevel = LogLevel.LOW;

  public LogParameters() {
    // Each instance owns its formatter, so the formatter's shared buffer is used only by calls on
    // this object.
    this.formatter = new LogFormatter();
    setDefaults();
  }

  public final String getKey() {
    return key;
  }

  public final LogLevel getLogLevel() {
    return logLevel;
  }

  public final Throwable getThrowable() {
    return throwable;
  }

  public final String getTokenName(int index) {
    return tokenNames.get(index);
  }

  public final Object getTokenValue(int index) {
    return tokenValues.get(index);
  }

  /**
   * Duplicate names are kept as separate tokens, in the order they were added.
   */
  public final ILogParameters addTokenNameValue(String tokenName, Object tokenValue) {
    tokenNames.add(tokenName);
    tokenValues.add(tokenValue);
    return this;
  }

  public final void setKey(String key_) {
    key = key_;
  }

  public final void setLogLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
  }

  public final void setThrowable(Throwable error) {
    throwable = error;
  }

  public final ILogFormatter getFormatter() {
    return formatter;
  }

  public final TracePriority getCustomLogLevel() {
    return customLogLevel;
  }

  public final void setCustomLogLevel(TracePriority priority) {
    customLogLevel = priority;
  }

  public final void setDefaults() {
    tokenNames.clear();
    tokenValues.clear();
    logLevel = LogLevel.LOW;
    customLogLevel = null;
    key = null;
    throwable = null;
  }

  public final int tokenSize() {
    return tokenNames.size();
  }

  public final String getFormattedMessage(String category) {
    // The formatter reads the current state of this object, so format before calling setDefaults.
    return formatter.getFormattedMessage(category, this);
  }
}
