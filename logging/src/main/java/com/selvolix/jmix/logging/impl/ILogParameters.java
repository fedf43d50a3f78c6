/*
 * Contract for a reusable record of one log call: key, level, optional custom priority, throwable
 * and name/value tokens read by index up to tokenSize. It formats itself for a category and is
 * reset with setDefaults.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ILogParameters {

  String getTokenName(int index);

  Object getTokenValue(int index);

  ILogParameters addTokenNameValue(String name, Object value);

  String getKey();

  Throwable getThrowable();

  LogLevel getLogLevel();

  int tokenSize();

  void setKey(String key);

  void setThrowable(Throwable e);

  void setLogLevel(LogLevel lvl);

  TracePriority getCustomLogLevel();

  void setCustomLogLevel(TracePriority customLogLevel);

  String getFormattedMessage(String cat);

  void setDefaults();

}
