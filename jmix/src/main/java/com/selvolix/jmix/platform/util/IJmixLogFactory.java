/*
 * Source of the logger a component writes to, so callers need not build one themselves.
 */
package com.selvolix.jmix.platform.util;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IJmixLogFactory {
	public ILogger createLogger();
}
