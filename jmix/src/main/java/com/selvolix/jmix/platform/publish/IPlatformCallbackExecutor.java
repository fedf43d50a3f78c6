package com.selvolix.jmix.platform.publish;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Platform callback strategy: provide it with a Runnable and
 * an argument and the strategy decides how the Runnable is executed.
 */
@Keep
@KeepPublicClassMemberNames
interface IPlatformCallbackExecutor<E> {
    /**
     * The implementation decides when and on which thread command runs; argument is what that
     * choice may depend on.
     */
    void execute(Runnable command, E argument);
}
