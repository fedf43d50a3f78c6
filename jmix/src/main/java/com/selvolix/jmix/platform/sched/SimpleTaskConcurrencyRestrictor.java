/*
 * Lets one task per criteria key run at a time. The first add for a key returns true and stores
 * only an empty queue as a busy marker; later adds queue their task and return false. After a task
 * finishes, remove yields the next waiting task, and once none remain it deletes the key so the
 * next add is admitted again. Updates for a key run under one of a fixed set of write locks chosen
 * by hash.
 */
package com.selvolix.jmix.platform.sched;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
@KeepPublicClassMemberNames
public class SimpleTaskConcurrencyRestrictor
		implements IConditionalConcurrencyRestrictor {

	private static final int processorCount = Runtime.getRuntime()
			.availableProcessors();
	private final ConcurrentHashMap<Object, List<Runnable>> taskQueues = new ConcurrentHashMap<Object, List<Runnable>>(
			16, 0.75f, processorCount);
	private final List<ReadWriteLock> locks;

	private final ILogger logger;
	private static final String LOG_KEY = "SimpleTaskConcurrencyRestrictor";
	private final IRunnableListFactory listFactory;

	/**
	 * 
	 * @param concurrency
	 *            is the number of locks the task queues are spread over
	 * @param factory
	 *            is the task queue factory
	 * @param logger
	 *            is the logger
	 */
	public SimpleTaskConcurrencyRestrictor(int concurrency,
			IRunnableListFactory factory, ILogger logger) {
		locks = new ArrayList<ReadWriteLock>();
		// concurrency must be at least 1: with no locks, the modulo in lockFor divides by zero.
		int i = concurrency;
		while (i-- > 0)
			this.locks.add(new ReentrantReadWriteLock());
		this.listFactory = factory;
		this.logger = logger;
	}

	/**
	 * 
	 * @param factory
	 *            is the task queue factory
	 * @param logger
	 *            is the logger
	 */
	public SimpleTaskConcurrencyRestrictor(IRunnableListFactory factory,
			ILogger logger) {
		// The stripe count is the next prime above the processor count, e.g. 4 processors give 5
		// locks.
		this(BigInteger.valueOf(processorCount).nextProbablePrime().intValue(),
				factory, logger);
	}

	/**
	 * Uses the default list factory {@link RunnableArrayListFactory}
	 * 
	 * @param logger
	 *            is the logger
	 */
	public SimpleTaskConcurrencyRestrictor(ILogger logger) {
		this(new RunnableArrayListFactory(), logger);
	}

	private ReadWriteLock lockFor(Object criteria) {
		// Example: hashCode 17 with 5 locks picks index 2; a given key always maps to the same
		// lock.
		return locks.get(Math.abs(criteria.hashCode()) % locks.size());
	}

	@Override
	public final boolean getStatusAndAppend(Object criteria, Runnable task) {
		return addTask(criteria, task, false);
	}

	@Override
	public final boolean getStatusAndPush(Object criteria, Runnable task) {
		return addTask(criteria, task, true);
	}

	private boolean addTask(Object criteria, Runnable task, boolean push) {
		lockFor(criteria).writeLock().lock();
		final boolean retValue;
		List<Runnable> existing = null;
		try {
			if ((existing = taskQueues.get(criteria)) != null) {
				if (push) {
					existing.add(0, task);
				} else {
					existing.add(task);
				}
				retValue = false;
			} else {
				retValue = true;
				// The task itself is not stored: the caller runs it, and the empty list marks the
				// key busy.
				taskQueues.put(criteria, listFactory.create());
			}
			logger.high().key(LOG_KEY).action("taskAdded").token("returnValue",
					retValue).token("Existing", existing).token("Criteria", criteria)
					.end();
		} finally {
			lockFor(criteria).writeLock().unlock();
		}
		return retValue;
	}

	@Override
	public final Iterable<Runnable> removeAll(Object criteria) {
		lockFor(criteria).writeLock().lock();
		try {
			// The fresh empty list keeps the key busy while the caller handles the returned tasks.
			List<Runnable> existing = taskQueues.put(criteria,
					listFactory.create());
			// Nothing was waiting, so the key is freed and the shared NULL_ITERABLE is returned.
			if (existing == null || existing.isEmpty()) {
				taskQueues.remove(criteria);
				return NULL_ITERABLE;
			} else {
				logger.high().key(LOG_KEY).action("removeAll").token("TaskId",
						criteria).end();
				return existing;
			}
		} finally {
			lockFor(criteria).writeLock().unlock();
		}
	}

	@Override
	public final Runnable remove(Object criteria) {
		lockFor(criteria).writeLock().lock();
		List<Runnable> existing = taskQueues.get(criteria);
		Runnable task = null;
		try {

			if (existing != null && !existing.isEmpty()) {
				task = existing.remove(0);
			} else {
				// No task is left, so freeing the key lets the next add return true, and the
				// caller gets null.
				taskQueues.remove(criteria);
			}
			logger.high().key(LOG_KEY).action("removed").token("TaskId", criteria)
					.token("Existing", existing).end();
		} finally {
			lockFor(criteria).writeLock().unlock();
		}
		return task;
	}

	@Override
	public final boolean getConcurrencyStatus(Object criteria) {
		// Reads the map without the stripe lock, so the answer is only a snapshot.
		return !taskQueues.containsKey(criteria);
	}
}
