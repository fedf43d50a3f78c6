/*
 * Creates the MkvLog that log events are written to.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IMkvLogFactory {
  MkvLog makeMkvLog();
}
