/*
 * Mkv property exposing the configured logging threshold as a LogLevel, with a hook for a listener
 * that hears about changes.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.properties.MkvProperty;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ILogThresholdProperty extends MkvProperty {

  public abstract LogLevel getValue();
  
  public void setLogLevelChangeListener(ILogLevelChangeListener logLevelChangeListener);
}
