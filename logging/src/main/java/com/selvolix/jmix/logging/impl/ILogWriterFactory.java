/*
 * Creates ILogWriter instances; the module binds it to LogWriterFactory.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ILogWriterFactory {
  
  public ILogWriter create();

}
