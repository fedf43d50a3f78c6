/*
 * Supplies a tracker of type T through create(), so callers need not name the implementation.
 */
package com.selvolix.jmix.logging.statistics.loggable;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ILoggableTrackerFactory<T extends ILoggableTracker> {
	T create();
}
