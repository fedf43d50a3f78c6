package com.selvolix.jmix.platform.sched;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Iterator;

/**
 * Keeps tasks per criteria key, so a task whose key is already queued or running is held back
 * rather than run alongside it.
 */
@Keep
@KeepPublicClassMemberNames
public interface IConditionalConcurrencyRestrictor {

	/**
	 * Returns true if no task with the same id is queued or running.
	 * 
	 * @param criteria
	 *            is the task unique id
	 * @return true if no other task with the same id is queued or running
	 */
	boolean getConcurrencyStatus(Object criteria);

	/**
	 * If a task with the same criteria is already running, then the task is
	 * appended to the task queue, otherwise no tasks with the same criteria were
	 * queued and the current one can be safely considered.
	 * 
	 * @param criteria
	 *            is the task unique id.
	 * @param task
	 *            is the actual task to be executed
	 * @return the status regarding the task concurrency.
	 */
	public boolean getStatusAndAppend(Object criteria, Runnable task);

	/**
	 * If a task with the same criteria is already running, then the task is
	 * pushed at top of the task queue, otherwise no tasks with the same criteria
	 * were queued and the current one can be safely considered
	 * 
	 * @param criteria
	 *            is the task unique id.
	 * @param task
	 *            is the actual task to be executed
	 * @return the status regarding the task concurrency
	 */
	public boolean getStatusAndPush(Object criteria, Runnable task);

	/**
	 * Iterable whose iterator is always null.
	 */
	public static final Iterable<Runnable> NULL_ITERABLE =
			new Iterable<Runnable>() {
				@Override
				public Iterator<Runnable> iterator() {
					// A for-each over this throws NullPointerException, because the loop calls
					// hasNext() on the null iterator; check for this instance before iterating a
					// result.
					return null;
				}
			};

	/**
	 * Removes all the tasks the associated criteria.
	 * 
	 * @param criteria
	 *            is the task unique id.
	 * @return the list of the removed tasks
	 */
	Iterable<Runnable> removeAll(Object criteria);

	/**
	 * Removes the first task associated with the criteria id.
	 * 
	 * @param criteria
	 *            is the task unique id.
	 * @return the first task which was associated to the id
	 */
	Runnable remove(Object criteria);

}
