package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvRecordField;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.jmix.platform.publish.messagequeue.UserAction;
import com.selvolix.jmix.subscribe.IMQSubscription;
import com.selvolix.jmix.subscribe.ISubscriptionConfiguration;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.SubscriptionConfiguration;
import com.selvolix.jmix.subscribe.SupplyLogLevel;
import com.selvolix.jmix.subscribe.function.IParsingResult;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.events.MkvMQSubscribeEvent;
import com.selvolix.mkv.events.MkvMQSubscribeListener;
import com.selvolix.mkv.messagequeue.MkvMQSubscribeConf;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvMQSubscribe;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.Arrays;

import org.apache.commons.lang.Validate;

/**
 * Proxy class for the MkvMQSubscribe. Implements the ISubscription interface, the publicly exposed
 * contract for supply subscription. Brings flexibility and additional functionality to base Mkv MQ
 * API implementation:
 * 
 * <ul>
 * <li>Allows to override configuration and behavior (e.g default method implementation can be
 * changed)</li>
 * <li>Allows late subscription to field (meta data information is not available yet by creating
 * the instance).</li>
 * </ul>
 * 
 * Delegates to the lower-layer Mkv API implementation, reporting only the processed events.
 */
@Keep
@KeepPublicClassMemberNames
public class MQSubscription implements IMQSubscription, MkvMQSubscribeListener {

	private final static String LOG_KEY = "MQSubscription";

	/**
	 * The Mkv MqManager.
	 */
	private final IMkvMQManager manager;

	private IMkvMQSubscribe subscription;

	/**
	 * Self-reference to the ILogger instance.
	 */
	private final ILogger logger;

	/**
	 * The queue's name.
	 */
	private volatile String queueName;

	/**
	 * subject of the subscription
	 */
	private final ISubscriptionSubject subject;

	/**
	 * Whether the subject also accepts download begin/end events carrying a record.
	 */
	private final boolean mqSubject;

	/**
	 * Collection of fields (attributes) to be subscribed
	 */
	private final IMkvRecordFieldCollection fields;

	/**
	 * The configuration for the subscription.
	 */
	private volatile ISubscriptionConfiguration configuration;

	/**
	 * Default constructor: builds a consistent instance.
	 * 
	 * Note that, unlike in the other API layers, a Subscription can be instantiated without any
	 * MkvObject's meta data information.
	 * 
	 * 
	 * @param manager
	 *            The MqManager reference created by the proxy factory in injection
	 * @param name
	 *            The queue's name
	 * @param fields
	 *            collection
	 * @param logger
	 *            A reference to the ILogger instance
	 */
	public MQSubscription(final IMkvMQManager manager, final String name,
	        final IMkvRecordFieldCollection fields, final ILogger logger) {
		this(manager, name, new SubscriptionSubject(logger), fields, logger);
	}

	/**
	 * Package constructor taking the subject to notify.
	 * 
	 * @param manager
	 *            The MQManager reference created by the proxy factory in injection
	 * @param name
	 *            The queue's name
	 * @param subject
	 *            The Subject/Broker for receiving and notifying events
	 * @param fields
	 *            collection
	 * @param logger
	 *            A reference to the ILogger instance
	 */
	MQSubscription(final IMkvMQManager manager, final String name, final ISubscriptionSubject subject,
	        final IMkvRecordFieldCollection fields, final ILogger logger) {
		// Only manager, name and logger are checked. Null fields are replaced by an empty
		// collection, which subscribe() treats as "all fields".
		Validate.noNullElements(Arrays.asList(manager, name, logger));
		this.manager = manager;
		this.queueName = name;
		this.subject = subject;
		// This is decided once: download begin and end carry a record event only when the subject
		// is an IMQSubscriptionSubject.
		this.mqSubject = (this.subject instanceof IMQSubscriptionSubject);
		this.fields = fields != null ? fields : new MkvRecordFieldCollection();
		this.configuration = new SubscriptionConfiguration();
		this.logger = logger;
	}

	/**
	 * Notification point for MQ updates. Invoked by the MQ Listener when the region gets added,
	 * updated or removed at runtime. Delegates back to the observers.
	 * 
	 * @param evt
	 *            MQ Subscribe event received
	 */
	public final void onUpdate(final MkvMQSubscribeEvent evt) {

		// The level is read once per event, so a concurrent setConfiguration cannot change it
		// halfway. The field is volatile because onUpdate is not synchronized.
		final SupplyLogLevel supplyLogLevel = configuration.getSupplyLogLevel();

		// Only subscribe actions 0, 1 and 3 raise notifications. Any other value is only logged,
		// and only when supply logging is enabled.
		switch (evt.getSubscribeAction().intValue()) {
		case 0:
			// Verify if there is a function action
			MkvMQAction mqAction = evt.getAction() == null ? MkvMQAction.UNDEFINED
			        : evt.getAction();
			switch (mqAction.intValue()) {
			// Start of a batch
			case 5:
				if (SupplyLogging.isEnabled(supplyLogLevel, logger)) {
					SupplyLogging.log(supplyLogLevel, logger);
					logger.key(LOG_KEY).action("Batchstart").token("QueueName", getName()).end();
				}
				// The record-carrying variant needs an MQ subject and a non-null, non-empty record
				// value. Otherwise the plain notification is sent.
				if (mqSubject && evt.getRecord() != null && !evt.getRecord().isEmpty()) {
					((IMQSubscriptionSubject) subject).notifyDownloadBeginWithEvent(
					        new RecordEvent(
					                new NamedRecord(evt.getRecord(), RecordUtils.convert(evt.getMessageQueueSubscribe().getMkvRecord()))));
				} else {
					subject.notifyDownloadBegin();
				}
				break;
			// End of a batch
			case 6:
				if (SupplyLogging.isEnabled(supplyLogLevel, logger)) {
					SupplyLogging.log(supplyLogLevel, logger);
					logger.key(LOG_KEY).action("Batchend").token("QueueName", getName()).end();
				}
				if (mqSubject && evt.getRecord() != null && !evt.getRecord().isEmpty()) {
					((IMQSubscriptionSubject) subject).notifyDownloadEndWithEvent(
					        new RecordEvent(
					                new NamedRecord(evt.getRecord(), RecordUtils.convert(evt.getMessageQueueSubscribe().getMkvRecord()))));
				} else {
					subject.notifyDownloadEnd();
				}
				break;
			// Delete
			case 3:
				if (SupplyLogging.isEnabled(supplyLogLevel, logger)) {
					SupplyLogging.log(supplyLogLevel, logger);
					logger.key(LOG_KEY).action("Delete").token("QueueName", getName()).end();
				}
				subject.notifyRecordDelete(
				        new RecordEvent(
				                new NamedRecord(evt.getRecord(), RecordUtils.convert(evt.getMessageQueueSubscribe().getMkvRecord())),
				                evt.getSupply()));
				break;
			// Kill
			case 4:
				logger.key(LOG_KEY).action("Kill").token("QueueName", getName()).end();
				subject.notifyKill();
				break;
			// User action
			case 7:
				// This log entry stays open. The parsed code and message are appended as tokens
				// and the entry is closed once parsing is done.
				logger.key(LOG_KEY).action("User Action").token("QueueName", getName());
				// Parse the custom output
				IParsingResult result = new DefaultFunctionCallResultParser().onParse(evt.getUserAction());
				logger.token("User Code", result.getErrorCode()).token("User Message",
				        result.getErrorMessage()).end();
				// Use in case of negative output
				if (result.isValid() && result.getErrorCode() < 0) {
					subject.notifyError(result);
					break;
				}
				// Otherwise pass through
				subject.notifyUserAction(new UserAction(result.getErrorCode(), result.getErrorMessage()));
				break;
			default:
				/*
				 * Processes the Update or Add 
				 */
				final IMkvRecord record = RecordUtils.convert(evt.getMessageQueueSubscribe().getMkvRecord());
				if (SupplyLogging.isEnabled(supplyLogLevel, logger)) {
					final ISupplyTracingStrategy supplyTracingStrategy = configuration.getSupplyTracingStrategy();

					// The finally block closes the log entry even if tracing throws, so the next
					// entry does not inherit these tokens.
					try {
						SupplyLogging.log(supplyLogLevel, logger);
						logger.key(LOG_KEY).action("MQ supply received").token("QueueName", getName())
						        .token("MkvMQAction", mqAction).token("Record", evt.getRecord());
						supplyTracingStrategy.traceSupply(evt.getSupply(), record.getMkvType(), logger);
					}
					finally {
						logger.end();
					}
				}

				// REWRITE is reported as an update. Every other action that reaches here,
				// UNDEFINED included, is reported as an add.
				if (mqAction == MkvMQAction.REWRITE) {
					subject.notifyRecordUpdate(new RecordEvent(new NamedRecord(evt.getRecord(), record),
					        evt.getSupply())); // Updated
				} else {
					subject.notifyRecordAdd(
					        new RecordEvent(new NamedRecord(evt.getRecord(), record), evt.getSupply()));
				}
			}
			break;
		case 3:
			logger.key(LOG_KEY).action("MQ Error").token("QueueName", getName())
			        .token("Error", evt.getError()).end();
			IParsingResult result = new DefaultFunctionCallResultParser().onParse(evt.getError());
			subject.notifyError(result);
			break;
		case 1:
			/*
			 * Terminates the Subscription
			 */
			logger.key(LOG_KEY).action("MQ Closed").token("QueueName", getName()).end();
			// A closed queue is reported as a complete delete cycle: begin and end back to back,
			// with no record deletes between them.
			subject.notifyDeleteBegin();
			subject.notifyDeleteEnd();
			break;
		default:
			/*
			 * Only logs any other subscribe action
			 */
			if (SupplyLogging.isEnabled(supplyLogLevel, logger)) {
				try {
					SupplyLogging.log(supplyLogLevel, logger);
					logger.key(LOG_KEY).action(evt.getSubscribeAction().toString()).token("QueueName",
					        getName());
				}
				finally {
					logger.end();
				}
			}
		}
	}

	@Override
	public final String getName() {
		return queueName;
	}

	@Override
	public final void setName(final String pName) {
		// Later subscribe() and unsubscribe() calls use the new name. An existing subscription is
		// left untouched.
		queueName = pName;
	}

	@Override
	public final synchronized void subscribe() {

		// Ask the manager for the subscription to the queue
		if (manager.getSubscription(queueName) == null) {
			// Create the subscription
			subscription = manager.createSubscription(queueName, this, new MkvMQSubscribeConf());
			final IMkvRecordFieldCollection fieldsCollection = getFields();
			// Verify if there some fields actually set
			if (fieldsCollection != null && !fieldsCollection.isEmpty()) {
				// The requested fields are filtered against the queue's type, and only the names
				// that pass are subscribed.
				final SubscribableFieldFilter fieldFilter = new SubscribableFieldFilter(LOG_KEY, "QueueName", getName(), logger);
				final IMkvType type = subscription.getMkvType();
				final IMkvRecordFieldCollection actualFieldCollection = fieldFilter.filterSubscribable(type, fieldsCollection);
				final String[] fieldNames = MkvRecordFieldCollectionsUtils.getNames(actualFieldCollection);
				subscription.subscribe(fieldNames);
			} else {
				// ... or subscribe all
				subscription.subscribe();
			}

			// Verbosely inspect the subscription outcome
			logger.high().key(LOG_KEY).action("MQ subscribed").token("QueueName", queueName);
			// This logs the requested field names, not the filtered ones.
			for (IMkvRecordField field : getFields()) {
				logger.token("Field", field.getName());
			}
			logger.end();
		}
	}

	@Override
	public final synchronized void unsubscribe() {
		if (logger.isHighLevelEnabled()) {
			logger.high();
			logger.key(LOG_KEY);
			logger.action("Unsubscribe");
			logger.token("QueueName", queueName);
			logger.end();
		}
		// The reference is cleared whether or not closing succeeds. A NullPointerException from
		// the manager is only logged as a warning.
		if (subscription != null) {
			try {
				manager.closeSubscription(subscription);
			}
			catch (NullPointerException npe) {
				logger.low(TracePriority.WARN);
				logger.key(LOG_KEY);
				logger.action("ManagedException");
				logger.token("QueueName", queueName);
				logger.throwable(npe);
				logger.end();
			}
			subscription = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void addObserver(final ISubscriptionObserver observer) {
		// The legacy observer is wrapped, so the subject only ever deals with
		// ISubscriptionObserverExt.
		addObserver(new ExtendedObserverAdapter(observer));
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void removeObserver(final ISubscriptionObserver observer) {
		removeObserver(new ExtendedObserverAdapter(observer));
	}

	/**
	 * Adds an Observer to the Observers List.
	 * 
	 * @param observer
	 *            is an {&#064;link} ISubscriptionObserverExt Object to be added to the Observers list
	 */
	@Override
	public void addObserver(final ISubscriptionObserverExt observer) {
		subject.addObserver(observer);
	}

	/**
	 * Removes an Observer from the Observers List.
	 * 
	 * @param observer
	 *            is an {&#064;link} ISubscriptionObserverExt Object to be removed from the Observers list
	 */
	@Override
	public void removeObserver(final ISubscriptionObserverExt observer) {
		subject.removeObserver(observer);
	}

	final IMkvRecordFieldCollection getFields() {
		return fields;
	}

	@Override
	public final void setConfiguration(final ISubscriptionConfiguration configuration) {
		this.configuration = configuration;
	}
}
