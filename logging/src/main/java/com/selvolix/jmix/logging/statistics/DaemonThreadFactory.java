package com.selvolix.jmix.logging.statistics;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;

/**
 * A {@link ThreadFactory} implementation to create "daemon" threads so that
 * they do not keep the application from exiting.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public class DaemonThreadFactory implements ThreadFactory {
  private final ThreadFactory delegate;

  /**
   * Create a new DaemonThreadFactory instance.
   */
  @Inject
  public DaemonThreadFactory() {
    // Falls back to the JDK default factory, so threads keep its naming and priority and differ
    // only in being daemon.
    this(Executors.defaultThreadFactory());
  }
  
  public DaemonThreadFactory(ThreadFactory threadFactory) {
    delegate = threadFactory; 
  }

  /**
   * Create a new {@link Thread} ensuring that it's daemon property is set to
   * "true".
   * 
   * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
   */
  @Override
  public final Thread newThread(final Runnable r) {
    final Thread t = delegate.newThread(r);
    // This has to happen before the thread starts, because setDaemon throws
    // IllegalThreadStateException on a live thread. A delegate that starts its threads would make
    // this call fail.
    t.setDaemon(true);
    return t;
  }
}
