/*
 * Subscribes to one named chain on the Mkv platform and turns its supplies into record events for
 * observers. subscribe registers an availability listener; when the chain is published,
 * subscribeChain opens a persistent subscription, and when the chain is withdrawn its member
 * records are reported deleted and the subscription is closed. Chain action value 5 hands the full
 * member list to the DownloadManager, which calls back through the DownloadObserver methods to
 * raise download-begin, add, update and download-end events. Full updates that arrive before that
 * point are remembered only by name and are replayed as snapshots once the download starts.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvRecordField;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.log.ISupplyTracingStrategy;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionConfiguration;
import com.selvolix.jmix.subscribe.ISubscriptionObserver;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.SubscriptionConfiguration;
import com.selvolix.jmix.subscribe.SupplyLogLevel;
import com.selvolix.mkv.MkvChain;
import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvChainAction;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.events.MkvChainListener;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv_wrappers.IMkvChain;
import com.selvolix.mkv_wrappers.IMkvPersistentChain;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.mkv_wrappers.IMkvType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.Validate;

/**
 * Default implementation for the {@link ISubscription} interface of a subscription-to-chain.
 *
 */
public class ChainSubscription 
	implements ISubscription, DownloadObserver, MkvAvailabilityListener, MkvChainListener, MkvRecordListener {

	private static final String logKey = "ChainSubscription";

	private final ILogger logger;

	/**
	 * Replaced by setConfiguration; onFullUpdate reads the supply log level and tracing strategy
	 * from whichever configuration is current.
	 */
	private ISubscriptionConfiguration configuration;

	private final String chainName;
	private final ISubscriptionSubject subject;

	private final IMkvRecordFieldCollection fields;

	private final IMkvSubscribeManager subscribeManager;
	private final IMkvPublishManager publishManager;

	private final DownloadManager downloadManager;

	/**
	 * Non-null only while a persistent subscription is open; subscribeChain uses it as a guard
	 * against subscribing twice, and closePersistentChain resets it to null.
	 */
	private IMkvPersistentChain persistentChain;
	/**
	 * Set by unsubscribe so that a late availability callback does not reopen the subscription;
	 * subscribe clears it again.
	 */
	private final AtomicBoolean unsubscribed;
	/**
	 * Becomes true on the first action-5 supply after each subscribeChain. Until then, full
	 * updates are buffered in pendingRecords and change and delete notices are dropped.
	 */
	private final AtomicBoolean ready;

	// names of records updated before the download started
	private final Set<String> pendingRecords;

	/**
	 * Creates a subscription instance for the given chain.
	 *
	 * @param chainName the name of the Chain to subscribe to.
	 * 					Must not be <code>null</code> or empty.
	 * @param fields The list of fields which will be subscribed to. Can be <code>null</code>.
	 * @param publishManager {@link IMkvPublishManager} instance to listen for the Chain to be available.
	 * 						 Must not be <code>null</code>.
	 * @param subscribeManager {@link IMkvSubscribeManager} instance to subscribe to the Chain.
	 * 						Must not be <code>null</code>.
	 * @param logger {@link ILogger} instance for logging. Must not be <code>null</code>.
	 */
	public ChainSubscription(final String chainName,
							final IMkvRecordFieldCollection fields,
							final IMkvPublishManager publishManager,
							final IMkvSubscribeManager subscribeManager,
							final ILogger logger) {
		// Builds the default subject and a RecordDownloadManager; the package-private constructor
		// below lets callers supply both.
		this(chainName,
			 fields,
			 publishManager,
			 subscribeManager,
			 logger,
			 new SubscriptionSubject(logger),
			 new RecordDownloadManager(logger));
	}

	ChainSubscription(final String chainName,
							final IMkvRecordFieldCollection fields,
							final IMkvPublishManager publishManager,
							final IMkvSubscribeManager subscribeManager,
							final ILogger logger,
							final ISubscriptionSubject subscriptionSubject,
							final DownloadManager downloadManager) {
		Validate.notEmpty(chainName, "Chain name cannot be empty");
		Validate.notNull(publishManager, "Publish manager cannot be null");
		Validate.notNull(subscribeManager, "Subscribe manager cannot be null");
		Validate.notNull(logger, "Logger cannot be null");
		Validate.notNull(subscriptionSubject, "Subscription subject cannot be null");
		Validate.notNull(downloadManager, "Download manager cannot be null");

		this.logger = logger;
		this.configuration = new SubscriptionConfiguration();
		this.chainName = chainName;
		// A null field list becomes an empty collection, which makes subscribeChain subscribe
		// without a field list.
		this.fields = (fields != null) ? fields : new MkvRecordFieldCollection();
		this.subject = subscriptionSubject;
		this.subscribeManager = subscribeManager;
		this.publishManager = publishManager;
		this.downloadManager = downloadManager;
		this.persistentChain = null;

		this.unsubscribed = new AtomicBoolean(false);
		this.ready = new AtomicBoolean(false);
		// Wrapped in a synchronized set because onFullUpdate adds names from callbacks while
		// startDownload iterates and clears it under the set's own lock.
		this.pendingRecords = Collections.synchronizedSet(new HashSet<String>());
	}

	@Override
	public String getName() {
		return this.chainName;
	}

	@Override
	public void subscribe() {
		if (this.logger.isHighLevelEnabled()) {
			this.logger.high();
			this.logger.key(logKey);
			this.logger.action("Subscribe");
			this.logger.token("Chain", this.chainName);
			for (IMkvRecordField f : getFields()) {
				this.logger.token("Field", f
					.getName());
			}
			this.logger.end();
		}

		// Clearing the flag lets a resubscribe after unsubscribe get past the check in
		// subscribeChain.
		this.unsubscribed.set(false);
		listenForAvailability();
	}

	@Override
	public void unsubscribe() {
		if (this.logger.isHighLevelEnabled()) {
			this.logger.high();
			this.logger.key(logKey);
			this.logger.action("Unsubscribe");
			this.logger.token("Chain", this.chainName);
			this.logger.end();
		}

		// The flag is set before closing, so a subscribeChain already waiting on the monitor sees
		// it and returns instead of reopening the chain.
		this.unsubscribed.set(true);
		stopListeningForAvailability();
		closePersistentChain();
	}

	void listenForAvailability() {
		this.publishManager.addAvailabilityListener(this.chainName, this);
	}

	void stopListeningForAvailability() {
		this.publishManager.removeAvailabilityListener(this);
	}

	/**
	 * Implementation for {@link MkvAvailabilityListener}.
	 *
	 * Performs the subscription to the chain if it just became available
	 * (i.e. the parameter start is <code>true</code>),
	 * or notifies the observers of delete of records if it just became unavailable
	 * (i.e. when <code>start</code> is <code>false</code>).
	 */
	@Override
	public void onPublish(MkvObject object, boolean start) {
		if (start)
			onChainAvailable();
		else
			onChainUnavailable();
	}

	void onChainAvailable() {
		subscribeChain();
	}

	void onChainUnavailable() {
		// Begin and end are raised as a pair even when no record is reported because the chain or
		// the subscription is gone.
		this.subject.notifyDeleteBegin();
		IMkvChain chain = getMkvChain(this.chainName);
		// Records are reported only when the chain is still retrievable and a subscription is
		// open; onRecordDeleted further requires ready.
		if(chain != null && this.persistentChain != null){
			for (int i = 0, iSize = chain.size(); i < iSize; i++) {
				String recordName = (String) chain.get(i);
				onRecordDeleted(recordName);
			}
		}
		this.subject.notifyDeleteEnd();
		// Closing resets persistentChain so a later onPublish with start true can subscribe again;
		// the availability listener stays registered.
		closePersistentChain();
	}

	void subscribeChain() {
		try {
			// The checks and the assignment of persistentChain happen under the monitor, so
			// concurrent availability callbacks cannot open two subscriptions.
			synchronized (this) {
				if (this.unsubscribed.get()) {
					return;
				}
				if (this.persistentChain != null) {
					return;
				}

				// Each new subscription starts a fresh download cycle: stale buffered names are
				// dropped, and ready waits for the next action-5 supply.
				this.pendingRecords.clear();
				this.ready.set(false);
				/*
				 * If the chain is not available, wait for it to become
				 * available again.
				 */
				final IMkvChain chain = getMkvChain(this.chainName);
				if (chain == null) {
					// The chain is not retrievable yet, so the code re-registers for availability
					// and retries from onPublish.
					listenForAvailability();
				} else {

					final IMkvRecordFieldCollection fieldsCollection = getFields();
					if (fieldsCollection != null && !fieldsCollection.isEmpty()) {
						// Check the given fields against Mkv's type definition
						final SubscribableFieldFilter fieldFilter = new SubscribableFieldFilter(logKey, "Chain", getName(),
										this.logger);

						final String typeName = chain.getType();
						final IMkvType type = this.publishManager.getMkvType(typeName);
						// The filter's result, not the requested list, supplies the field names
						// passed to persistentSubscribe, and it is checked against the chain's
						// type.
						final IMkvRecordFieldCollection actualFieldCollection = fieldFilter.filterSubscribable(type,
										fieldsCollection);

						String[] fieldNames = MkvRecordFieldCollectionsUtils.getNames(actualFieldCollection);
						this.persistentChain = this.subscribeManager.persistentSubscribe(this.chainName, this, this,
										fieldNames);
					} else {
						// With no fields, the subscription is opened without a field list; the
						// cast selects which overload receives this object.
						this.persistentChain = this.subscribeManager.persistentSubscribe(this.chainName, this, (MkvRecordListener)this);
					}
				}
			}
		} catch (final MkvRuntimeException e) {
			// On a platform failure, any partly opened subscription is closed and observers get an
			// error carrying the exception message with SubscriptionError's default code.
			closePersistentChain();
			this.subject.notifyError(new SubscriptionError(e.getMessage()));
		}
	}

	/**
	 * Unsubscribes the chain from the Mkv Platform
	 */
	synchronized void closePersistentChain() {
		if (this.persistentChain != null) {
			this.persistentChain.close();
			this.persistentChain = null;
		}
	}

	@Override
	public void onSupply(final MkvChain chain,
						final String recordName,
						final int pos,
						final MkvChainAction action) {
		if (this.logger.isHighLevelEnabled()) {
			this.logger.high();
			this.logger.key(logKey);
			this.logger.action("onSupply");
			this.logger.token("ChainAction", action.toString());
			this.logger.token("Chain", chain.getName());
			this.logger.token("RecordName", recordName);
			for (Object object : chain) {
				this.logger.token("Record", (String)object);
			}
			this.logger.end();
		}

		// Dispatches on the integer action value: 0 reports the named record deleted, 1 and 2 mark
		// it changed, 3 reports every record in the chain deleted, 5 starts the download, and
		// other values are ignored.
		switch (action.intValue()) {
		case 0:
			onRecordDeleted(recordName);
			break;
		case 1:
		case 2:
			onRecordChanged(recordName);
		    break;
		case 3:
			for (final Object entry  : chain) {
				String deletedRecordName = (String) entry;
				onRecordDeleted(deletedRecordName);
			}
			break;
		case 5:
			// compareAndSet starts the download once per subscription even if value 5 arrives
			// again; the member names are first copied into a new set.
			if (this.ready.compareAndSet(false, true)) {
				final Set<String> records = new HashSet<String>(chain.size());
				for(Object entry : chain) {
					records.add((String) entry);
				}
				startDownload(records);
			}
			break;
		default:
			break;
	    }
	}

	@Override
	public void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
		// nothing to do
	}

	@Override
	public void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {

		final SupplyLogLevel supplyLogLevel = this.configuration.getSupplyLogLevel();
		if (SupplyLogging.isEnabled(supplyLogLevel, this.logger)) {
			final IMkvType type = getMkvType(record.getType());
			final ISupplyTracingStrategy supplyTracingStrategy = this.configuration.getSupplyTracingStrategy();
			SupplyLogging.log(supplyLogLevel, this.logger);
			this.logger.key(logKey);
			this.logger.action("Update");
			this.logger.token("Chain", this.chainName);
			this.logger.token("Snapshot", isSnapshot);
			this.logger.token("Record", record.getName());
			supplyTracingStrategy.traceSupply(record.getSupply(), type, this.logger);
			this.logger.end();
		}

		final IMkvRecord convertedRecord = RecordUtils.convert(record);
		// Before the download has started, only the record name is kept; startDownload later
		// re-reads the record and feeds its current supply as a snapshot, so several early updates
		// collapse into one.
		if(this.ready.get()){
			this.downloadManager.updateRecord(convertedRecord, supply, isSnapshot);
		} else {
			this.pendingRecords.add(convertedRecord.getName());
		}
	}

	void startDownload(Set<String> records) {
		// Pending names are replayed as snapshot updates only after download has been called with
		// the full member set.
		this.downloadManager.download(this, records);
		// update pending records if any
		synchronized (this.pendingRecords) {
			for(String pendingRecordName : this.pendingRecords){
				IMkvRecord pendingRecord = getMkvRecord(pendingRecordName);
				this.downloadManager.updateRecord(pendingRecord, pendingRecord.getSupply(), true);
			}
			this.pendingRecords.clear();
		}
	}

	void onRecordChanged(final String recordName) {
		// Change notices arriving before ready are dropped; the download started later works from
		// the chain's member list at that time.
		if(this.ready.get()){
			this.downloadManager.recordChanged(recordName);
		}
	}

	void onRecordDeleted(final String recordName) {
		if(this.ready.get()){
			this.downloadManager.recordDeleted(recordName);
			// The record is looked up by name to build the delete event after the download manager
			// has been told about the deletion.
			final IMkvRecord record = this.publishManager.getMkvRecord(recordName);
			final IRecordEvent event = new RecordEvent(record);
			this.subject.notifyRecordDelete(event);
		}
	}

	/**
	 * DownloadObserver callbacks from the download manager are forwarded to the subject as record
	 * notifications, with add and update events carrying the supplied data.
	 */
	@Override
	public void downloadBegin() {
		this.subject.notifyDownloadBegin();
	}

	@Override
	public void recordAdded(IMkvRecord record, MkvSupply supply) {
		final IRecordEvent event = new RecordEvent(record, supply);
		this.subject.notifyRecordAdd(event);

	}

	@Override
	public void downloadEnd() {
		this.subject.notifyDownloadEnd();
	}

	@Override
	public void recordUpdated(IMkvRecord record, MkvSupply supply) {
		final IRecordEvent event = new RecordEvent(record, supply);
		this.subject.notifyRecordUpdate(event);
	}

    /**
     * @deprecated Use {@link com.selvolix.jmix.subscribe.ISubscription#addObserver(ISubscriptionObserverExt)} with {@link com.selvolix.jmix.subscribe.ISubscriptionObserverExt} instances instead.
     * @see com.selvolix.jmix.subscribe.ISubscription#addObserver(ISubscriptionObserver)
     */
	@Deprecated
	@Override
	public void addObserver(final ISubscriptionObserver observer) {
        // The old-style observer is wrapped in an adapter before it is registered with the
        // subject.
        addObserver(new ExtendedObserverAdapter(observer));
	}

    /**
     * @deprecated Use {@link com.selvolix.jmix.subscribe.ISubscription#removeObserver(ISubscriptionObserverExt)} with {@link com.selvolix.jmix.subscribe.ISubscriptionObserverExt} instances instead.
     * @see com.selvolix.jmix.subscribe.ISubscription#removeObserver(ISubscriptionObserver)
     */
	@Deprecated
	@Override
	public void removeObserver(ISubscriptionObserver observer) {
        removeObserver(new ExtendedObserverAdapter(observer));
	}

    @Override
    public void addObserver(ISubscriptionObserverExt observer) {
        this.subject.addObserver(observer);
    }

    @Override
    public void removeObserver(ISubscriptionObserverExt observer) {
        this.subject.removeObserver(observer);
    }

	IMkvRecord getMkvRecord(final String recordName) {
		return this.publishManager.getMkvRecord(recordName);
	}

	IMkvChain getMkvChain(final String chainName) {
		return this.publishManager.getMkvChain(chainName);
	}

	IMkvType getMkvType(final String typeName) {
		return this.publishManager.getMkvType(typeName);
	}

	IMkvRecordFieldCollection getFields() {
		return this.fields;
	}

	@Override
	public void setConfiguration(ISubscriptionConfiguration configuration) {
		// Takes effect from the next onFullUpdate; supplies already logged used the earlier
		// settings.
		this.configuration = configuration;
	}
}
