package com.selvolix.jmix.platform.publish.messagequeue.log;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * An {@link IMQEventsLoggingStrategyFactory} is responsible to create the appropriate
 * {@link IMQEventsLoggingStrategy} to log events about a given
 * message queue.
 */
@Keep
@KeepPublicClassMemberNames
public interface IMQEventsLoggingStrategyFactory {

    /**
     * Implementations here may return one shared no-op instance, so successive results are not
     * guaranteed to be distinct objects.
     */
    IMQEventsLoggingStrategy create(String queueName, IJmixType mqType, String loggerKey);

}
