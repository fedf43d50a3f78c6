/*
 * Produces a new Runnable list on each call, letting the restrictor choose which List type backs
 * each queue.
 */
package com.selvolix.jmix.platform.sched;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.List;

@Keep
@KeepPublicClassMemberNames
public interface IRunnableListFactory {
	List<Runnable> create();
}
