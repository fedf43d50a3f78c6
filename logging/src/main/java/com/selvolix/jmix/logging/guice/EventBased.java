package com.selvolix.jmix.logging.guice;

import com.google.inject.BindingAnnotation;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@code  @EventBased} is a binding annotation for the {@link com.selvolix.jmix.logging.statistics.IStatisticsManager}
 * implementation: {@link com.selvolix.jmix.logging.statistics.EventBasedStatisticsManager}.
 *
 * @see com.google.inject.Key
 */

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Keep
@KeepPublicClassMemberNames
public @interface EventBased {
}
