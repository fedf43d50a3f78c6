/*
 * Ignores the queue name, type and logger key and hands every queue the shared no-op strategy,
 * which turns MQ event logging off.
 */
package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class NullMQEventsLoggingStrategyFactory
    implements
        IMQEventsLoggingStrategyFactory {

    @Override
    public IMQEventsLoggingStrategy create(String queueName, IJmixType mqType, String loggerKey) {
        return NoOpMQEventsLoggingStrategy.INSTANCE;
    }

}
