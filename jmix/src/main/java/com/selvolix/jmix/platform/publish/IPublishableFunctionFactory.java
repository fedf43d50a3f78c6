package com.selvolix.jmix.platform.publish;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Published Functions Factory: instances of this interface can be
 * used to obtain initialised template functions.
 *
 * @see PublishableFunction
 * @see IPublishableFunction
 */
@Keep
@KeepPublicClassMemberNames
public interface IPublishableFunctionFactory {

    /**
     * @param source the function source
     * @param name   the function name
     * @return template function for the given arguments
     */
    IPublishableFunction create(String source, String name);
}
