/*
 * Queue supplier that writes to its message queue only when the caller passes the query id
 * currently recorded on it. A dispatcher stamps each new request's id through setCallerId. Every
 * put checks that id with isValid, forwards the supply to the queue from getOrCreateMkvMQ with the
 * record prefix added to record names, and logs the event tagged with the current caller id. A put
 * carrying any other id returns false and writes nothing.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.google.common.collect.ImmutableList;
import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.messagequeue.IContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategy;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.MQEventsLoggingStrategyFactory;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;

import java.util.concurrent.Executor;

class ContextualSupplierImpl extends AbstractMQWrapper implements
		IContextualMQSupplier {

	private static final String LOGGER_KEY = "ContextualMQSupplier";

	/**
	 * Volatile so that logEvent, which reads it without taking the lock, sees the latest id set by
	 * setCallerId.
	 */
	private volatile int callerId;
	private final String recordPrefix;
	private final IJmixType type;
	private final ILogger logger;

	ContextualSupplierImpl(final MkvMQFactory creator, final String name, final IJmixType type,
			final Executor exec, final String recordPrefix, ILogger logger) {
		// Builds a default logging strategy factory; both shorter constructors end in the
		// protected one.
		this(creator, name, type, exec, recordPrefix, new MQEventsLoggingStrategyFactory.Builder().build(),
                LOGGER_KEY, logger);
	}

	ContextualSupplierImpl(final MkvMQFactory creator, final String name, final IJmixType type,
			final Executor exec, final String recordPrefix,
			IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory, ILogger logger) {
		this(creator, name, type, exec, recordPrefix, mqEventsLoggingStrategyFactory, LOGGER_KEY, logger);
	}

	protected ContextualSupplierImpl(final MkvMQFactory creator, final String name, IJmixType type, final Executor exec,
			String recordPrefix, IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory,
			String loggerKey, ILogger logger) {
		super(creator, type, name, mqEventsLoggingStrategyFactory, loggerKey, logger);
		this.logger = logger;
		this.type = type;
		this.recordPrefix = recordPrefix;
		setExecutor(exec);
	}

	@Override
	public final synchronized boolean isValid(int queryId) {
		return (callerId == queryId);
	}

	protected final void logEvent(MkvSupply supply, String record, MkvMQAction mqAction) throws MkvException {
		// The log entry carries the record without the prefix, plus the caller id as read at
		// logging time.
		getLoggingStrategy().logPut(supply, record, mqAction,
				ImmutableList.of(IMQEventsLoggingStrategy.LogToken.of("CallerId", this.callerId)));
	}

	@Override
	public final boolean put(MkvSupply supply, int queryId) throws MkvException {
		if (isValid(queryId)) {
			getOrCreateMkvMQ().put(supply);
			// A null record and a null action mark a put that has no record name.
			logEvent(supply, null, null);
			return true;
		}
		return false;
	}

	@Override
	public final boolean put(MkvSupply supply, String record, int queryId) throws MkvException {
		if (isValid(queryId)) {
			// With prefix "P." and record "X", the queue receives record "P.X".
			getOrCreateMkvMQ().put(supply, getRecordPrefix() + record);
			logEvent(supply, record, null);
			return true;
		}
		return false;
	}

	@Override
	public final boolean put(MkvSupply supply, String record, MkvMQAction action, int queryId) throws MkvException {
		if (isValid(queryId)) {
			getOrCreateMkvMQ().put(supply, getRecordPrefix() + record, action);
			logEvent(supply, record, action);
			return true;
		}
		return false;
	}

	final synchronized int getCallerId() {
		return callerId;
	}

	/**
	 * Changing the id makes isValid fail for any other id, so puts made for an earlier request are
	 * turned away.
	 */
	final synchronized void setCallerId(final int queryId) {
		callerId = queryId;
	}

	/**
	 * Runs the task on the executor this supplier was given in its constructor.
	 */
	final void submit(MQTask task) {
		getExecutor().execute(task);
	}

	protected final String getRecordPrefix() {
		return recordPrefix;
	}
}
