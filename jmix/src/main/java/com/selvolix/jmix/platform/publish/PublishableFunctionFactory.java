package com.selvolix.jmix.platform.publish;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Default public IPublishableFunction factory that compose names with underscores:
 * <br/>
 * <p>
 * "Foo" + "field" will be composed to "Foo_field"
 * </p>
 *
 * @see PublishableFunction
 */
@Keep
@KeepPublicClassMemberNames
public final class PublishableFunctionFactory implements IPublishableFunctionFactory {

    @Override
    public IPublishableFunction create(String source, String name) {
        // A new template on every call, so two calls with the same source and name never return
        // the same instance.
        return new PublishableFunction(source, name);
    }
}
