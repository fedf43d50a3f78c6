/*
 * Lazily creates one MkvLog with double-checked locking: the volatile field is read without a
 * lock, and only when it is null does the synchronized method recheck it and create the log.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
final class LogHolder {
  private final IMkvLogFactory factory;
  private volatile MkvLog mkvLog;

  public LogHolder(final IMkvLogFactory factory_) {
    factory = factory_;
  }

  public MkvLog getMkvLog() {
    if (mkvLog == null)
      createMkvLog();

    return mkvLog;
  }

  private synchronized void createMkvLog() {
    if (mkvLog != null)
      return;
    // If the factory returns null, the next getMkvLog call tries again.
    mkvLog = factory.makeMkvLog();
  }
}
