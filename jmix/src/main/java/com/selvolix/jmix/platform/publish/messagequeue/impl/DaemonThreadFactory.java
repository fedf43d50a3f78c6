/*
 * Wraps another ThreadFactory, the JDK default unless one is given, and marks each thread it
 * creates as a daemon so those threads do not keep the JVM running. An optional fixed name is
 * applied to every thread.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
@KeepPublicClassMemberNames
public class DaemonThreadFactory implements ThreadFactory {

    private final ThreadFactory factory;
    private final String threadName;

    public DaemonThreadFactory() {
        this(Executors.defaultThreadFactory(), null);
    }

    public DaemonThreadFactory(final ThreadFactory factory) {
        this(factory, null);
    }

    public DaemonThreadFactory(final ThreadFactory factory,
            final String pName) {
        this.factory = factory;
        this.threadName = pName;
    }

    public DaemonThreadFactory(final String pName) {
        this(Executors.defaultThreadFactory(), pName);
    }

    @Override
    public final Thread newThread(Runnable r) {

        final Thread t = factory.newThread(r);

        t.setDaemon(true);

        // With a name set, every thread from this factory gets that same name. With null, the name
        // chosen by the delegate factory is kept.
        if (threadName != null)
            t.setName(threadName);

        return t;
    }
}
