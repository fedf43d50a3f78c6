/*
 * Names the listener bound to IOptionallyContextualMQSupplier, whose added put overloads take no
 * context id.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IMQFunctionOptionallyContextualListener extends IMQFunctionListener<IOptionallyContextualMQSupplier> {}
