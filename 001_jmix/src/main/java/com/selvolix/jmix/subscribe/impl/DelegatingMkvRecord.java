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

    @Override
    public MkvSupply getSupply() {
        return delegate.getSupply();
    }

    @Override
    public String getType() {
        return delegate.getType();
    }

    @Override
    public MkvValue getValue(final int ind) {
        return delegate.getValue(ind);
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
    public boolean isSubscribed(final MkvRecordListener lner, final int[] indexes) {
         return delegate.isSubscribed(lner, indexes);
    }

    @Override
    public boolean isSubscribed(final MkvRecordListener lner, final String[] fields) {
        return delegate.isSubscribed(lner, fields);
    }

    @Override
    public boolean isSubscribed(final MkvRecordListener lner) {
        return delegate.isSubscribed(lner);
    }

    @Override
    public boolean isSubscribed(final String[] fields) {
        return delegate.isSubscribed(fields);
    }

    @Override
    public void subscribe(final int[] fields, final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(fields, lner);
    }

    @Override
    public void subscribe(final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(lner);
    }

    @Override
    public void subscribe(final String[] fields, final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.subscribe(fields, lner);
    }

    @Override
    public void supply(final int[] fields, final Object[] values)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(fields, values);
    }

    @Override
    public void supply(final MkvSupply sup)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(sup);
    }

    @Override
    public void supply(final String[] fields, final Object[] values)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException {
        delegate.supply(fields, values);
    }

    @Override
    public void transaction(final MkvSupply sup, final MkvTransactionCallListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvInvalidSupplyException, MkvConnectionException {
        delegate.transaction(sup, lner);
    }

    @Override
    public void unsubscribe(final int[] fields, final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(fields, lner);
    }

    @Override
    public void unsubscribe(final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(lner);
    }

    @Override
    public void unsubscribe(final String[] fields, final MkvRecordListener lner)
    throws MkvObjectNotAvailableException, MkvTypeNotFoundException, MkvConnectionException {
        delegate.unsubscribe(fields, lner);
    }
    
    @Override
    public MkvRecord asMkvRecord() {
    	return delegate.asMkvRecord();
    }
    
	@Override
	public String toString() {
		return delegate.toString();
	}


}
