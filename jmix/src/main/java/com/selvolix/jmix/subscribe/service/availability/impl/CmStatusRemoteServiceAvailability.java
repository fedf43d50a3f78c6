/*
 * Tracks a component through its CM_STATUS GSTATUS record for one source and currency. The
 * constructor builds a record subscription for the CStatus field, and observe and unobserve
 * subscribe and unsubscribe it. Each add or update event turns the record's status code into
 * AVAILABLE or UNAVAILABLE through the inherited setStatus. A code counts as running only if it is
 * in the configured set, which defaults to 120, and deleting the record always makes the component
 * unavailable.
 */
package com.selvolix.jmix.subscribe.service.availability.impl;

import com.google.common.collect.ImmutableSet;
import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.IMkvTable;
import com.selvolix.jmix.core.MkvRecordField;
import com.selvolix.jmix.core.MkvRecordFieldCollection;
import com.selvolix.jmix.core.MkvTable;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IError;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.ISubscriptionObserverExt;
import com.selvolix.jmix.subscribe.impl.RecordUtils;
import com.selvolix.jmix.subscribe.service.availability.IRemoteServiceAvailability;
import com.selvolix.mkv.MkvValue;
import com.selvolix.mkv_wrappers.IMkvRecord;

import java.util.Set;

import org.apache.commons.lang.Validate;

class CmStatusRemoteServiceAvailability extends AbstractRemoteServiceAvailability implements IRemoteServiceAvailability {
	private static final String TABLE_NAME = "CM_STATUS";
	private static final String SERVICE_TYPE = "CM_STATUS";
	
	private static final String GSTATUS_NAME = "GSTATUS";
	
	private static final Set<Integer> DEFAULT_RUNNING_STATUSES = ImmutableSet.of(120);
	
	private final ISubscription subscription;
	private final Set<Integer> runningStatuses;
	
	public CmStatusRemoteServiceAvailability(final String source,
	        final IMkvCurrency currency,
	        final ISubscriptionFactory subscriptionFactory,
	        final ILogger logger) {
		this(source, currency, DEFAULT_RUNNING_STATUSES, subscriptionFactory, logger);
	}

	public CmStatusRemoteServiceAvailability(final String source,
	        final IMkvCurrency currency,
	        final Set<Integer> runningStatuses,
	        final ISubscriptionFactory subscriptionFactory,
	        final ILogger logger) {
		// The tracker's name is the full record name built from source, table, currency code and
		// record name, and it appears in every log line.
		super(SERVICE_TYPE, RecordUtils.recordName(source, TABLE_NAME, currency.getCurrency(), GSTATUS_NAME), logger);
		Validate.notEmpty(source, "Source cannot be empty");
		Validate.notNull(currency, "Currency cannot be null");
		Validate.notEmpty(runningStatuses, "Running statuses cannot be empty");
		Validate.notNull(subscriptionFactory, "Subscription factory cannot be null");
		
		// Validate.notEmpty has already rejected a null or empty set; the copy is immutable, so
		// later changes to the caller's set have no effect.
		this.runningStatuses = ImmutableSet.copyOf(runningStatuses);
		
		IMkvTable table = new MkvTable(TABLE_NAME);
		String recordName = GSTATUS_NAME;
		IMkvRecordFieldCollection fields = CmStatus.FIELDS;
		// Created but not yet subscribed; no events arrive, and the status stays UNKNOWN, until
		// observe is called.
		subscription = subscriptionFactory.createRecordSubscription(source, table, currency, recordName, fields);
		subscription.addObserver(new SubscriptionObserver());
	}

	@Override
	public void observe() {
		subscription.subscribe();
	}

	@Override
	public void unobserve() {
		subscription.unsubscribe();
	}

	private void logStatus(final String action, final CmStatus cmStatus) {
		getLogger().medium();
		getLogger().key(LOG_KEY);
		getLogger().action(action);
		logNameAndType();
		getLogger().token("CStatus", cmStatus.getStatusCode());
		getLogger().end();
	}
	
	private void handleStatus(final CmStatus cmStatus) {
		// Example with the default set {120}: CStatus 120 gives ComponentRunning and AVAILABLE,
		// while 0 or any other code gives ComponentDisconnected and UNAVAILABLE; repeated equal
		// codes only log NotChanged.
		if (runningStatuses.contains(cmStatus.getStatusCode())) {
			onRunning(cmStatus);
		}
		else {
			onDisconnected(cmStatus);
		}
	}
	
	private void onRunning(final CmStatus cmStatus) {
		logStatus("ComponentRunning", cmStatus);
		setStatus(AvailabilityStatus.AVAILABLE);
	}
	
	private void onDisconnected(final CmStatus cmStatus) {
		logStatus("ComponentDisconnected", cmStatus);
		setStatus(AvailabilityStatus.UNAVAILABLE);
	}

	class SubscriptionObserver implements ISubscriptionObserverExt {
		@Override
		public void onDownloadBegin() {
			
		}

		@Override
		public void onDownloadEnd() {

		}

		@Override
		public void onRecordAdd(final IRecordEvent event) {
			IMkvRecord record = event.getRecord();
			CmStatus cmStatus = new CmStatus(record);
			
			handleStatus(cmStatus);
		}

		@Override
		public void onRecordUpdate(final IRecordEvent event) {
			IMkvRecord record = event.getRecord();
			CmStatus cmStatus = new CmStatus(record);
			
			handleStatus(cmStatus);
		}

		@Override
		public void onRecordDelete(final IRecordEvent event) {
			IMkvRecord record = event.getRecord();
			CmStatus cmStatus = new CmStatus(record);
			
			// The deleted record's CStatus is only logged; the status becomes UNAVAILABLE whatever
			// its value.
			onDisconnected(cmStatus);
		}

		@Override
		public void onError(final IError error) {

		}
	}
	
	static class CmStatus {
		/**
		 * Field list passed to the subscription, so only CStatus is requested.
		 */
		public static IMkvRecordFieldCollection FIELDS;
		
		static {
			IMkvRecordFieldCollection tmp = new MkvRecordFieldCollection();
			tmp.add(new MkvRecordField("CStatus"));
			FIELDS = tmp;
		}
		
		private final int status;
		
		public CmStatus(final IMkvRecord record) {
			MkvValue cstatusValue = record.getValue("CStatus");
			
			// A record without CStatus yields code 0, which is not in the default running set and
			// so counts as disconnected.
			if (cstatusValue != null) {
				this.status = cstatusValue.getInt();
			}
			else {
				this.status = 0;
			}
		}
		
		public int getStatusCode() {
			return status;
		}
	}
}
