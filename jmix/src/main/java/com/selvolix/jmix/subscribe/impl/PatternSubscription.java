/*
 * Turns the raw publish events of one named pattern into ordered observer notifications: record
 * add, update and delete, bracketed by download begin/end and delete begin/end markers. subscribe
 * registers an availability listener; when the pattern becomes available, subscribeToPattern
 * subscribes a record listener and a publish listener and may arm a shared timer for empty
 * patterns. Full updates feed patternRecordNames and drain initialSnapshotNames to decide when the
 * download ends, while unpublished records drain patternRecordNames to decide when a bulk delete
 * ends. The subscribed, stopped and marker flags and both name sets are shared by caller, platform
 * and timer threads and are only touched under the instance lock.
 */
package com.selvolix.jmix.subscribe.impl;

import com.google.common.collect.Sets;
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
import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.events.MkvPublishListener;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvPattern;
import com.selvolix.mkv_wrappers.IMkvProperties;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.mkv_wrappers.impl.MkvRecordImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;

/**
 * Represents a Pattern Subscription. <br/>
 * Download and delete markers are raised to the observers while the
 * pattern records are received or removed.
 */
public class PatternSubscription implements ISubscription {
	
	/**
	 * Log key written first on every log entry of this class.
	 */
	private final static String subscriptionKey = "PatternSubscription";
	
    static final String cidleTimeoutKey = "CIDLETIMEOUT"; // mkv property that specifies the timeout to consider received when an empty pattern has no supplies
	
	private final ILogger logger;
	
	/**
	 * Supply logging configuration.
	 */
	private ISubscriptionConfiguration configuration;
	
	/**
	 * Besides naming the pattern, this is the prefix that unpublished record names must start with
	 * to count as members.
	 */
	private final String patternName;
	
	private final ISubscriptionSubject subject;
	
    /**
     * Immutable field collection used to subscribe to the pattern
     */
    private final IMkvRecordFieldCollection fields;
	
    /**
     * Mkv underlying facility
     */
    private final IMkvPublishManager publishManager;
    
    /**
     * Set to true while the subscription is active
     */
    private boolean subscribed;
    
    /**
     * Set to true when unsubscribed; pending callbacks are then ignored
     */
	private boolean stopped;
	
	/**
	 * Each listener is a single instance so that the same object passed on registration can later
	 * be removed or unsubscribed.
	 */
	private final MkvAvailabilityListener availabilityListener = new AvailabilityListener();
	
	private final MkvPublishListener publishListener = new PublishListener();
	
	private final MkvRecordListener recordListener = new RecordListener();

	/**
	 * When true, the initial snapshot names are not collected and the download end is not tracked
	 */
	private final boolean skipInitialSnapshot = false;
	
	/**
	 * Names of the records received on the pattern
	 */
	private Set<String> patternRecordNames = Sets.newHashSet();

	/**
	 * Contains the initial snapshot names
	 */
	private Set<String> initialSnapshotNames = Sets.newHashSet();
	
	/**
	 * Is true when a download begin event has been sent
	 */
	private boolean downloadBegun = false;

	/**
	 * Is true when a download end event has been sent
	 */
	private boolean downloadEnded = false;
	
	/**
	 * Is true when a delete begin event has been sent
	 */
	private boolean deleteBegun = false;
	
	/**
	 * Is true when a delete end event has been sent
	 */
	private boolean deleteEnded = false;
	
	private static final int timeoutMs = 5000;
	
	/**
	 * One daemon timer thread for all instances, so empty-pattern tasks of every subscription run
	 * one after another and never keep the JVM alive.
	 */
	private final static Timer timer = new Timer("PatternSubscriptionTimer", true);

	/**
	 * Resolved once in the constructor; zero or a negative value disables the empty-pattern
	 * timeout.
	 */
	private final long emptyPatternTimeoutMs;
	/**
	 * Holds only the most recently scheduled task, which unsubscribe cancels; stays null when no
	 * timeout was ever scheduled.
	 */
	private TimerTask emptyPatternTimeoutTask;
	
	/**
	 * Supplies the record names expected in the initial download, captured on the first full
	 * update.
	 */
	private final SnapshotProvider snapshotProvider;

	/**
	 * Public entry point using the default subject and a timeout read from the CIDLETIMEOUT
	 * property.
	 */
	public PatternSubscription(String patternName,
			                   IMkvRecordFieldCollection fields,
			                   IMkvPublishManager publishManager,
			                   IMkvProperties mkvProperties,
			                   ILogger logger) {
		this(patternName, fields, publishManager, logger,
			 new SubscriptionSubject(logger),
			 new CidleTimeoutResolver(mkvProperties));
	}

	/**
	 * Package-private so the subject and timeout source can be injected; Validate throws
	 * IllegalArgumentException on an empty or null pattern name and on any null collaborator
	 * except fields.
	 */
	PatternSubscription(String patternName,
			            IMkvRecordFieldCollection fields,
			            IMkvPublishManager publishManager,
			            ILogger logger,
			            ISubscriptionSubject subscriptionSubject,
			            EmptyPatternTimeoutResolver emptyPatternTimeoutResolver) {
		Validate.notEmpty(patternName, "Pattern name cannot be empty");
		Validate.notNull(publishManager, "Publish manager cannot be null");
		Validate.notNull(logger, "Logger cannot be null");
		Validate.notNull(subscriptionSubject, "Subscription subject cannot be null");
		Validate.notNull(emptyPatternTimeoutResolver, "Empty Pattern Timeout Resolver cannot be null");
		this.logger = logger;
		this.configuration = new SubscriptionConfiguration();
		this.patternName = patternName;
		// A null field collection becomes an empty one, which later means subscribing to all
		// fields of the pattern.
		this.fields = fields != null ? fields : new MkvRecordFieldCollection();
		this.subject = subscriptionSubject;
		this.publishManager = publishManager;
		this.emptyPatternTimeoutMs = emptyPatternTimeoutResolver.getEmptyPatternTimeoutMs();
		this.stopped = false;
		this.snapshotProvider = new InitialSnapshotProvider();
	}

	@Override
	public String getName() {
		return patternName;
	}

	@Override
	public void subscribe() {
        synchronized (this) {
    		// A second subscribe is only logged and ignored, so repeated calls never register a
    		// second availability listener.
    		if (subscribed) {
    			logger.medium();
    			logger.key(subscriptionKey);
    			logger.action("SkipSubscribe");
    			logger.token("Pattern", patternName);
    			logger.token("Reason", "Already subscribed");
    			logger.end();
    			return;
    		}
    		subscribed = true;
    		
    		if (logger.isHighLevelEnabled()) {
        		logger.high();
        		logger.key(subscriptionKey);
        		logger.action("Subscribe");
        		logger.token("Pattern", patternName);
        		for(final IMkvRecordField f : getFields()) {
        			logger.token("Field", f.getName());
        		}
        		logger.end();
    		}    		

    		// Cleared before watching again so callbacks of this new round are no longer dropped
    		// after an earlier unsubscribe.
    		stopped = false;
    		watchAvailability();
		}
	}

	@Override
	public void unsubscribe() {
        synchronized (this) {
    		// Unsubscribing when not subscribed is logged and ignored.
    		if (!subscribed) {
    			logger.medium();
    			logger.key(subscriptionKey);
    			logger.action("SkipUnsubscribe");
    			logger.token("Pattern", patternName);
    			logger.token("Reason", "Not subscribed");
    			logger.end();
    			return;
    		}
    		subscribed = false;
    		if (logger.isHighLevelEnabled()) {
        		logger.high();
        		logger.key(subscriptionKey);
        		logger.action("Unsubscribe");
        		logger.token("Pattern", patternName);
        		logger.end();
    		}    		
    		// Set before the listeners are removed so that callbacks already running on other
    		// threads return early once they get the lock.
    		stopped = true;
    		// Null when the pattern was never subscribed or the timeout is disabled.
    		if (emptyPatternTimeoutTask != null) {
    			emptyPatternTimeoutTask.cancel();
    		}
    		unwatchAvailability();
        	unsubscribeFromPattern();
		}
	}
	
    private void unwatchAvailability() {
    	publishManager.removeAvailabilityListener(availabilityListener);
	}

	private void watchAvailability() {
		publishManager.addAvailabilityListener(patternName, availabilityListener);
	}
	
    /**
     * Availability start is the only trigger for subscribing to the pattern itself.
     */
    private void onAvailable() {
        subscribeToPattern();
    }
    
    /**
     * Called when the pattern stops being available; if nothing is known to be published and no
     * delete has begun, observers get a complete download followed by a complete delete, so they
     * always see the pairs in order.
     */
    private void notifyEmptyPattern() {
		synchronized (this) {
			if (stopped) {
				return;
			}
			// A delete already under way (from a bulk delete) gets no second set of markers.
			if (deleteBegun) {
				return;
			}
			// Records still known to be present means a delete is still expected from the publish
			// listener, so no markers are raised here.
			final boolean emptyPatternRecordSet = patternRecordNames.isEmpty();
			if (!emptyPatternRecordSet) {
				return;
			}
			// Download markers are emitted first only when no download began, so a delete never
			// precedes a download.
			if (!downloadBegun) {
				if (logger.isHighLevelEnabled()) {
		    		logger.high();
					logger.key(subscriptionKey);
					logger.action("NotifyDownloadBegin");
					logger.token("Pattern", patternName);
					logger.token("Context", "EmptyPattern");
					logger.end();
				}				
				downloadBegun = true;
				subject.notifyDownloadBegin();
				if (logger.isHighLevelEnabled()) {
		    		logger.high();
					logger.key(subscriptionKey);
					logger.action("NotifyDownloadEnd");
					logger.token("Pattern", patternName);
					logger.token("Context", "EmptyPattern");
					logger.end();
				}				
				downloadEnded = true;
				subject.notifyDownloadEnd();
			}
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDeleteBegin");
				logger.token("Pattern", patternName);
				logger.token("Context", "EmptyPattern");
				logger.end();
			}			
			deleteBegun = true;
			subject.notifyDeleteBegin();
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDeleteEnd");
				logger.token("Pattern", patternName);
				logger.token("Context", "EmptyPattern");
				logger.end();
			}			
			deleteEnded = true;
			subject.notifyDeleteEnd();
		}
    }
    
    private void subscribeToPattern() {
        try {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                // Runs under the lock together with the stopped check, so an unsubscribe cannot
                // interleave between the check and the subscription.
                final IMkvPattern pattern = lookupPattern(patternName);
                // The pattern is not found yet: the availability listener is registered again and
                // the next availability event retries.
                if (pattern == null) {
                    //attempt failed, schedule a new subscription
                    watchAvailability();
                    return;
                }
                // Clears flags and name sets from any earlier round so markers are raised again
                // for this subscription.
                resetState();
                final IMkvRecordFieldCollection fieldsCollection = getFields();
                // Registered before subscribing, so record removals during the download are
                // already tracked.
                publishManager.addPublishListener(publishListener);
                // An empty collection subscribes to every field of the pattern.
                if (fieldsCollection.isEmpty()) {
                    pattern.subscribe(recordListener);
                } else {
                	// Only fields that the filter accepts for the pattern's type are passed to the
                	// subscription.
                	final SubscribableFieldFilter fieldFilter = new SubscribableFieldFilter(subscriptionKey, "Pattern", getName(), logger);
                	final IMkvType type = pattern.getMkvType();
                	final IMkvRecordFieldCollection actualFieldCollection = fieldFilter.filterSubscribable(type, fieldsCollection);
                	final String[] fieldNames = MkvRecordFieldCollectionsUtils.getNames(actualFieldCollection);
                	pattern.subscribe(fieldNames, recordListener);
                }
                // an empty pattern sends no supply, so the download markers are raised on timeout
                scheduleEmptyPatternTimeout();
            }
        } catch (MkvException t) {
            if (logger.isHighLevelEnabled()) {
                logger.high();
                logger.key(subscriptionKey);
                logger.action("SubscribeToPattern");
                logger.token("Pattern", patternName);
                logger.throwable(t);
                logger.end();
            }
            publishManager.removePublishListener(publishListener);
            subject.notifyError(new SubscriptionError(t.getMessage()));
        }
    }
    
    private void unsubscribeFromPattern() {
        synchronized (this) {
            // Removed first so no further deletes arrive even if the pattern lookup below fails.
            publishManager.removePublishListener(publishListener);
            final IMkvPattern pattern = lookupPattern(patternName);
            // When the pattern is gone or no longer subscribed, the method returns before
            // resetState, leaving flags and name sets as they were.
            if (pattern == null) {
                return;
            }
            if (!pattern.isSubscribed()) {
                return;
            }
            try {
                pattern.unsubscribe(recordListener);
            } catch (MkvException e) {
                if (logger.isHighLevelEnabled()) {
                    logger.high();
                    logger.key(subscriptionKey);
                    logger.action("UnsubscribeFromPattern");
                    logger.token("Pattern", patternName);
                    logger.throwable(e);
                    logger.end();
                }
            }
            resetState();
        }
    }
    
    /**
     * Callers hold the lock; it clears all four marker flags and both name sets.
     */
    private void resetState() {
		this.downloadBegun = false;
		this.downloadEnded = false;
		this.deleteBegun = false;
		this.deleteEnded = false;
		this.initialSnapshotNames.clear();
		this.patternRecordNames.clear();
    }

    /**
     * Package-private so lookups can be substituted; returns null when the pattern is unknown.
     */
    IMkvPattern lookupPattern(String patternName) {
        return publishManager.getMkvPattern(patternName);
    }

    private class AvailabilityListener implements MkvAvailabilityListener {

		@Override
		public void onPublish(MkvObject object, boolean start) {
			// start true means the pattern became available and triggers the subscription; false
			// means it went away and may raise the empty-pattern markers.
			if (start) {
				onAvailable();
			} else {
				notifyEmptyPattern();
			}
		}
	}

	private class PublishListener implements MkvPublishListener {

		/**
		 * Idle notifications carry no record data and are not used.
		 */
		@Override
		public void onPublishIdle(String component, boolean start) {
			// ignored
		}

		/**
		 * Only publish events are forwarded; subscribe notifications are ignored.
		 */
		@Override
		public void onPublish(MkvObject object, boolean isAdded, boolean isDownloading) {
			handlePublish(object, isAdded, isDownloading);
		}

		@Override
		public void onSubscribe(MkvObject object) {
			// ignored
		}
		
	}

    /**
     * Tracks records that must be removed from the current pattern
     * @param object a MkvObject to check for suitability for further processing (e.g. it must be a Mkv record)
     * @param isAdded see MkvPublishListener#onPublish(com.selvolix.mkv.MkvObject, boolean, boolean)
     * @param isDownloading see MkvPublishListener#onPublish(com.selvolix.mkv.MkvObject, boolean, boolean)
     */
	private void handlePublish(final MkvObject object, final boolean isAdded, final boolean isDownloading) {
		// Additions are left to the record listener's full updates; only removals are handled
		// here.
		if (isAdded) {
			return;
		}
		final MkvObjectType mkvObjectType = object.getMkvObjectType();
		if (mkvObjectType != MkvObjectType.RECORD) {
			return;
		}
		final MkvRecord record = (MkvRecord) object;
		final String recordName = record.getName();
		// Example: for pattern EUR.CASH. a removed record EUR.CASH.X1 passes, USD.CASH.X1 returns
		// here; the checks before the lock keep unrelated events from taking it.
		if (!recordName.startsWith(patternName)) {
			return;
		}
		synchronized (this) {
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("OnPublish");
				logger.token("Pattern", patternName);
				logger.token("Record", recordName);
				logger.token("Added", isAdded);
				logger.token("Downloading", isDownloading);
				logger.end();
			}			
			// Begin, record delete and end run in this order under one lock, so the end check sees
			// the set after the removal.
			notifyBulkDeleteBegin(isDownloading);
			notifyRecordDelete(record, isDownloading);
			notifyBulkDeleteEnd(isDownloading);
		}
	}

	private void notifyBulkDeleteBegin(final boolean isDownloading) {
		// Only removals flagged as downloading form a bulk delete, and its begin marker is sent
		// once per subscription round.
		if (isDownloading && !deleteBegun) {
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDeleteBegin");
				logger.token("Pattern", patternName);
				logger.token("Context", "BulkDelete");
				logger.end();
			}			
			deleteBegun = true;
			subject.notifyDeleteBegin();
		}
	}

	private void notifyRecordDelete(final MkvRecord record, final boolean isDownloading) {
		final String recordName = record.getName();
		// Removing an unknown name is harmless; the set size is what later decides the bulk delete
		// end.
		patternRecordNames.remove(recordName);
		if (logger.isHighLevelEnabled()) {
    		logger.high();
			logger.key(subscriptionKey);
			logger.action("NotifyRecordDelete");
			logger.token("Pattern", patternName);
			logger.token("Record", recordName);
			logger.token("Context", isDownloading ? "BulkDelete" : "Unpublish");
			final int missingRecords = patternRecordNames.size();
			logger.token("MissingRecords", missingRecords);
			logger.end();
		}		
    	// The delete event carries the wrapped record only, with no supply.
    	final RecordEvent event = new RecordEvent(new MkvRecordImpl(record));
	    subject.notifyRecordDelete(event);
	}

	private void notifyBulkDeleteEnd(final boolean isDownloading) {
		// Example: with names {A, B}, removing A in a bulk delete sends begin and the A delete but
		// no end; removing B empties the set and sends the end marker once.
		if (isDownloading && !deleteEnded) {
			final boolean emptyPatternRecordSet = patternRecordNames.isEmpty();
			if (!emptyPatternRecordSet) {
				return;
			}
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDeleteEnd");
				logger.token("Pattern", patternName);
				logger.token("Context", "BulkDelete");
				logger.end();
			}			
			deleteEnded = true;
			subject.notifyDeleteEnd();
		}
	}
    
    private class RecordListener implements MkvRecordListener {

		@Override
		public void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
			handleFullUpdate(record, supply, isSnapshot);
		}

		/**
		 * Partial updates never reach observers or the name sets.
		 */
		@Override
		public void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
			// partial updates are ignored
		}
    }

	/**
	 * Handles a full update of a pattern record
	 * @param record see {@link MkvRecordListener#onFullUpdate(com.selvolix.mkv.MkvRecord, com.selvolix.mkv.MkvSupply, boolean)}
	 * @param supply see {@link MkvRecordListener#onFullUpdate(com.selvolix.mkv.MkvRecord, com.selvolix.mkv.MkvSupply, boolean)}
	 * @param isSnapshot see {@link MkvRecordListener#onFullUpdate(com.selvolix.mkv.MkvRecord, com.selvolix.mkv.MkvSupply, boolean)}
	 */
	private void handleFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot) {
		synchronized (this) {
			// Updates still queued after unsubscribe are dropped.
			if (stopped) {
				return;
			}
			// Begin comes before dispatch so observers get the download begin before the first
			// add, and end comes after so the last snapshot record is delivered before download
			// end.
			beginInitialSnapshot(record, isSnapshot);
			dispatchRecord(record, supply, isSnapshot);
			endInitialSnapshot(record, isSnapshot);
		}
	}
	
	/**
	 * Returns before any type lookup when supply logging is off for the configured level, so
	 * normal updates pay no tracing cost.
	 */
	private void traceUpdate(final MkvRecord record, final MkvSupply supply, final boolean isSnapshot) {
		final SupplyLogLevel supplyLogLevel = configuration.getSupplyLogLevel();
		if (!SupplyLogging.isEnabled(supplyLogLevel, logger)) {
			return;
		}
		final IMkvType type = lookupType(record.getType());
		final ISupplyTracingStrategy supplyTracingStrategy = configuration.getSupplyTracingStrategy();
		SupplyLogging.log(supplyLogLevel, logger);
		logger.key(subscriptionKey);
		logger.action("Update");
		logger.token("Pattern", patternName);
		logger.token("Snapshot", isSnapshot);
		logger.token("Record", record.getName());
		supplyTracingStrategy.traceSupply(record.getSupply(), type, logger);
		logger.end();
	}
	
	private void dispatchRecord(final MkvRecord record, final MkvSupply supply, final boolean isSnapshot) {
		traceUpdate(record, supply, isSnapshot);
		final String recordName = record.getName();
		// Every full update records the name, which later lets bulk deletes and the empty-pattern
		// check know what is still present.
		patternRecordNames.add(recordName);
		final IMkvRecord recordWrapper = new MkvRecordImpl(record);
		final IRecordEvent event = new RecordEvent(recordWrapper, supply);
		// Snapshot updates are reported as adds, live updates as updates.
		if (isSnapshot) {
			subject.notifyRecordAdd(event);
		} else {
			subject.notifyRecordUpdate(event);
		}
	}
	
	/**
	 * Only the first full update of a round captures the expected snapshot names and sends the
	 * download begin.
	 */
	private void beginInitialSnapshot(final MkvRecord record, boolean isSnapshot) {
		if (!downloadBegun) {
			if (logger.isHighLevelEnabled()) {
				logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDownloadBegin");
				logger.token("Pattern", patternName);
				logger.token("Context", "InitialSnapshot");
				logger.end();
			}	
			// skipInitialSnapshot is a constant false, so the expected names are always fetched
			// here.
			if (!skipInitialSnapshot) {
				initialSnapshotNames = snapshotProvider.getInitialSnapshot();
			}
			downloadBegun = true;
			subject.notifyDownloadBegin();
		}
	}

	/**
	 * Builds the expected snapshot from every record of the pattern's type whose pattern name
	 * equals this pattern name exactly.
	 */
	private class InitialSnapshotProvider implements SnapshotProvider {

		@Override
		public Set<String> getInitialSnapshot() {
			final IMkvPattern mkvPattern = publishManager.getMkvPattern(patternName);
			// A missing pattern yields an empty set, which makes the download end right after the
			// first record.
			if (mkvPattern == null) {
				logger.key(subscriptionKey);
				logger.high();
				logger.action("EmptyInitialSnapshot");
				logger.token("Pattern", patternName);
				logger.token("Reason", "Null pattern");
				logger.end();
				return new HashSet<String>();
			}
			final long timeStart = System.nanoTime();
			final String mkvTypeName = mkvPattern.getType();
			// Fetches all records of the type, then filters by pattern, so the cost grows with the
			// whole type, not just this pattern.
			final List<IMkvRecord> mkvRecordList = publishManager.getMkvRecords(mkvTypeName);
			final int mkvRecordListSize = mkvRecordList.size();
			final Set<String> result = new HashSet<String>(mkvRecordListSize);
			for (final IMkvRecord mkvRecord : mkvRecordList) {
				final String mkvRecordName = mkvRecord.getName();
				final MkvPattern pattern = mkvRecord.getPattern();
				// Records of the type that belong to no pattern or to another pattern are skipped
				// and logged.
				if (pattern == null) {
					logger.key(subscriptionKey);
					logger.high();
					logger.action("Skip");
					logger.token("Pattern", patternName);
					logger.token("Record", mkvRecordName);
					logger.token("Reason", "Null pattern");
					logger.token("Context", "InitialSnapshot");
					logger.end();
					continue;
				}
				if (!patternName.equals(pattern.getName())) {
					logger.key(subscriptionKey);
					logger.high();
					logger.action("Skip");
					logger.token("Pattern", patternName);
					logger.token("Record", mkvRecordName);
					logger.token("PatternForRecord", pattern.getName());
					logger.token("Reason", "Wrong pattern");
					logger.token("Context", "InitialSnapshot");
					logger.end();
					continue;
				}
				if (logger.isHighLevelEnabled()) {
		    		final long timeStop = System.nanoTime();
		    		// Elapsed time counts from the start of the scan, in microseconds: 2,500,000
		    		// ns becomes 2500us.
		    		final long elapsed = (timeStop - timeStart) / 1000;
		    		final String elapsedStr = elapsed + "us";
		    		logger.high();
					logger.key(subscriptionKey);
					logger.action("NotifyRecordAdd");
					logger.token("Pattern", patternName);
					logger.token("Record", mkvRecordName);
					logger.token("Context", "InitialSnapshot");
					logger.token("Elapsed", elapsedStr);
					logger.end();
				}							
				result.add(mkvRecordName);
			}
			return result;
		}
	}
	
	/**
	 * Each full update removes its name from the expected set; the download ends when the set
	 * becomes empty.
	 */
	private void endInitialSnapshot(final MkvRecord record, final boolean isSnapshot) {
		if (skipInitialSnapshot) {
			return;
		}
		if (downloadEnded) {
			return;
		}
		final String recordName = record.getName();
		// Example: expected {A, B}; an update for A leaves {B}, no end; an update for B empties
		// the set and sends download end; a name not in the set changes nothing.
		initialSnapshotNames.remove(recordName);
		if (!initialSnapshotNames.isEmpty()) {
			return;
		}
		if (logger.isHighLevelEnabled()) {
    		logger.high();
			logger.key(subscriptionKey);
			logger.action("NotifyDownloadEnd");
			logger.token("Pattern", patternName);
			logger.token("Context", "InitialSnapshot");
			logger.end();
		}		
		downloadEnded = true;
		subject.notifyDownloadEnd();
	}

	/**
	 * Reads the empty-pattern timeout from the CIDLETIMEOUT property, given in seconds.
	 */
	static class CidleTimeoutResolver implements EmptyPatternTimeoutResolver {
		
		private final IMkvProperties mkvProperties;
		
		public CidleTimeoutResolver(IMkvProperties mkvProperties) {
		    this.mkvProperties = mkvProperties;
		}
		
		@Override
		public long getEmptyPatternTimeoutMs() {
		    final int cidleTimeoutSec = mkvProperties.getIntProperty(PatternSubscription.cidleTimeoutKey);
		    // Example: a property value of 5 seconds gives 5000 ms.
		    return TimeUnit.MILLISECONDS.convert(cidleTimeoutSec, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Replaces any earlier task reference; only the latest one can later be cancelled.
	 */
	private void scheduleEmptyPatternTimeout() {
		if (emptyPatternTimeoutMs > 0) {
			emptyPatternTimeoutTask = new EmptyPatternTimeoutTask();
			timer.schedule(emptyPatternTimeoutTask, emptyPatternTimeoutMs);
		}
	}

	private class EmptyPatternTimeoutTask extends TimerTask {
		@Override
		public void run() {
			onEmptyPatternTimeout();
		}
	}
	
	/**
	 * Fires on the shared timer thread; if no full update started a download by then, the pattern
	 * is treated as empty.
	 */
	private void onEmptyPatternTimeout() {
		synchronized (this) {
			if (stopped) {
				return;
			}
			// A download that already began through a record update makes the timeout a no-op.
			if (downloadBegun) {
				return;
			}
			// Both flags are set before notifying so a record update arriving afterwards neither
			// repeats the begin nor sends a second end.
			downloadBegun = true;
			downloadEnded = true;
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDownloadBegin");
				logger.token("Pattern", patternName);
				logger.token("Context", "EmptyPatternTimeout");
				logger.end();
			}			
			subject.notifyDownloadBegin();
			if (logger.isHighLevelEnabled()) {
	    		logger.high();
				logger.key(subscriptionKey);
				logger.action("NotifyDownloadEnd");
				logger.token("Pattern", patternName);
				logger.token("Context", "EmptyPatternTimeout");
				logger.end();
			}			
			subject.notifyDownloadEnd();
		}
	}
	
	@Override
	public void addObserver(ISubscriptionObserverExt observer) {
		subject.addObserver(observer);
	}
	
	@Override
	public void removeObserver(ISubscriptionObserverExt observer) {
		subject.removeObserver(observer);
	}
	
	/**
	 * Older observers are wrapped in an adapter so the subject only deals with extended observers.
	 */
	@Override
	@Deprecated
	public void addObserver(ISubscriptionObserver observer) {
		subject.addObserver(new ExtendedObserverAdapter(observer));
	}
	
	@Override
	@Deprecated
	public void removeObserver(ISubscriptionObserver observer) {
		// A fresh adapter is passed, so removal finds the earlier registration only if the subject
		// treats the two adapters as equal.
		subject.removeObserver(new ExtendedObserverAdapter(observer));
	}

	private IMkvType lookupType(final String typeName) {
		return publishManager.getMkvType(typeName);
	}
	
	/**
	 * Returns the collection fixed at construction, never null.
	 */
	IMkvRecordFieldCollection getFields() {
		return fields;
	}

	/**
	 * Replaces the configuration that traceUpdate reads for the supply log level and tracing
	 * strategy.
	 */
	@Override
	public void setConfiguration(ISubscriptionConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * Source of the empty-pattern timeout in milliseconds, read once at construction.
	 */
	interface EmptyPatternTimeoutResolver {
		long getEmptyPatternTimeoutMs();
	}

	/**
	 * Supplies the record names expected in the initial download.
	 */
	private interface SnapshotProvider {
		Set<String> getInitialSnapshot();
	}
}
