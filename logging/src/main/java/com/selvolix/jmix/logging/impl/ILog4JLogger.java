/*
 * Narrow logging call taking a caller class name, log4j Level, message and optional throwable.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.log4j.Level;

@Keep
@KeepPublicClassMemberNames
public interface ILog4JLogger {
  void log(String fqcnOfLoggerClass, Level level, String message, Throwable error);
}
