/*
 * log4j appender that forwards each event to an MkvLog obtained lazily from a LogHolder,
 * converting the log4j level to an Mkv integer level. The public no-argument constructor lets
 * log4j create it by class name from properties such as those set by LogLevelUpdater.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

@Keep
@KeepPublicClassMemberNames
public final class MkvAppender extends AppenderSkeleton {
  private final LogHolder logHolder;

  MkvAppender(IMkvLogFactory logFactory) {
    logHolder = new LogHolder(logFactory);
  }

  public MkvAppender() {
    this(new MkvLogFactory());
  }

  @Override
  protected void append(LoggingEvent event) {
    MkvLog mkvLog = logHolder.getMkvLog();
    // When no log could be created, the event is dropped.
    if (mkvLog == null)
      return;

    int mkvLevel = LogLevel.valueOfLog4JLevel(event.getLevel()).getMkvIntLevel();
    // requiresLayout returns true, so the layout comes from log4j configuration; trim drops the
    // pattern's trailing line separator.
    String message = getLayout().format(event).trim();
    if (event.getThrowableInformation() != null) {
      mkvLog.add(mkvLevel, message, event.getThrowableInformation().getThrowable());
    } else {
      mkvLog.add(mkvLevel, message);
    }
  }

  @Override
  public void close() {

  }

  @Override
  public boolean requiresLayout() {
    return true;
  }

}
