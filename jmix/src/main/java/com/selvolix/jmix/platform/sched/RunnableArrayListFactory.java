/*
 * Default task-list factory: each create call returns a new empty ArrayList, so no two queues
 * share a list.
 */
package com.selvolix.jmix.platform.sched;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.ArrayList;
import java.util.List;

@Keep
@KeepPublicClassMemberNames
class RunnableArrayListFactory implements IRunnableListFactory {
	@Override
	public List<Runnable> create() {
		return new ArrayList<Runnable>();
	}
}
