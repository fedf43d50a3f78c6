/*
 * Base wrapper for an IMkvRecord that passes every call to the record given at construction and
 * returns its result unchanged. Subclasses override only what they need to alter. Every other
 * query, subscribe, supply, transaction and publish call, with its checked exceptions, still
 * reaches the wrapped record. The one added behaviour is a field-name overload of
 * isRemotelySubscribed that turns names into indexes through the record's type.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvPattern;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.MkvValue;
import com.selvolix.mkv.enums.MkvObjectType;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.events.MkvTransactionCallListener;
import com.selvolix.mkv.exceptions.MkvConnectionException;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvInvalidSupplyException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.exceptions.MkvTypeNotFoundException;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvType;

abstract class DelegatingMkvRecord implements IMkvRecord {

    /**
     * Set once and never replaced. The constructor does not check for null, so with a null record
     * each forwarding method throws NullPointerException when called.
     */
    private final IMkvRecord delegate;

    public DelegatingMkvRecord(final IMkvRecord record) {
        delegate = record;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getFrom() {
        return delegate.getFrom();
    }

    @Override
    public String getOrig() {
        return delegate.getOrig();
    }

    @Override
    public MkvObjectType getMkvObjectType() {
        return delegate.getMkvObjectType();
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public boolean isLocal() {
        return delegate.isLocal();
    }

    /**
     * Publish and unpublish act on the wrapped record. This wrapper keeps no state of its own that
     * would be published.
     */
    @Override
    public void publish() throws MkvException {
        delegate.publish();
    }

    @Override
    public void unpublish() throws MkvObjectNotAvailableException {
        delegate.unpublish();
    }

    @Override
    public int getPublishTimeStamp() {
        return delegate.getPublishTimeStamp();
    }

    /**
     * Delegated directly, so a subclass that overrides getSupply must override this too if the
     * clone should reflect its own supply.
     */
    @Override
    public MkvSupply cloneSupply() {
        return delegate.cloneSupply();
    }

    @Override
    public int getLastTStamp() {
        return delegate.getLastTStamp();
    }

    @Override
    public IMkvType getMkvType() {
        return delegate.getMkvType();
    }

    @Override
    public MkvPattern getPattern() {
        return delegate.getPattern();
    }

    /**
     * Returns the wrapped record's supply. Overriding this alone does not change getValue,
     * cloneSupply or asMkvRecord, which all read the delegate.
     */
    @Override
    public MkvSupply getSupply() {
        return delegate.getSupply();
    }

    @Override
    public String getType() {
        return delegate.getType();
    }

    /**
     * Both getValue overloads read the wrapped record, by index or by field name. Any range or
     * name check is left to the delegate.
     */
    @Override
    public MkvValue getValue(final int index) {
        return delegate.getValue(index);
    }

    @Override
    public MkvValue getValue(final String field) {
        return delegate.getValue(field);
    }

    @Override
    public boolean isRemotelySubscribed() {
        return delegate.isRemotelySubscribed();
    }

    @Override
    public boolean isRemotelySubscribed(int[] indexes) {
        return delegate.isRemotelySubscribed(indexes);
    }

    public boolean isRemotelySubscribed(String[] fields) {
        return delegate.isRemotelySubscribed(delegate.getMkvType().getFieldIndexes(fields));
    }

    @Override
    public boolean isSubscribed() {
        return delegate.isSubscribed();
    }

    @Override
    public boolean isSubscribed(int[] indexes) {
        return delegate.isSubscribed(indexes);
    }

    @Override
    public boolean isSubscribed(final MkvRecordListener listener, final int[] indexes) {
         return delegate.isSubscribed(listener, indexes);
    }

    /**
     * Passes the listener and field names through unchanged; the delegate does any name lookup.
     */
    @Override
    public boolean isSubscribed(final MkvRecordListener listener, final String[] fields) {
        return delegate.isSubscribed(listener, fields);
    }

    @Override
    public boolean isSubscribed(final MkvRecordListener listener) {
        return delegate.isSubscribed(listener);
    }

    @Override
    public boolean isSubscribed(final String[] fields) {
        return delegate.isSubscribed(fields);
    }

    /**
     * The subscribe, unsubscribe, supply and transaction methods forward the listener, arrays and
     * supply exactly as given. The listener is therefore registered on the wrapped record itself,
     * not on this wrapper.
     */
    @Override
    public void subscribe(final int[] indexes, final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(indexes, listener);
    }

    @Override
    public void subscribe(final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(listener);
    }

    @Override
    public void subscribe(final String[] fields, final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(fields, listener);
    }

    @Override
    public void supply(final int[] indexes, final Object[] values)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(indexes, values);
    }

    @Override
    public void supply(final MkvSupply supply)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(supply);
    }

    @Override
    public void supply(final String[] fields, final Object[] values)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(fields, values);
    }

    @Override
    public void transaction(final MkvSupply supply, final MkvTransactionCallListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException, MkvConnectionException {
        delegate.transaction(supply, listener);
    }

    @Override
    public void unsubscribe(final int[] indexes, final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(indexes, listener);
    }

    @Override
    public void unsubscribe(final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(listener);
    }

    @Override
    public void unsubscribe(final String[] fields, final MkvRecordListener listener)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(fields, listener);
    }
    
    /**
     * Returns the delegate's underlying record, so code using the result bypasses any subclass
     * overrides.
     */
    @Override
    public MkvRecord asMkvRecord() {
    	return delegate.asMkvRecord();
    }
    
	/**
	 * Logs and debug output show the wrapped record's own text, with nothing to mark the wrapper.
	 */
	@Override
	public String toString() {
		return delegate.toString();
	}


}
