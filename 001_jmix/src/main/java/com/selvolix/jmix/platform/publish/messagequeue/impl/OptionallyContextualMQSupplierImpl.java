package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.publish.messagequeue.IOptionallyContextualMQSupplier;
import com.selvolix.jmix.platform.publish.messagequeue.log.IMQEventsLoggingStrategyFactory;
import com.selvolix.jmix.platform.publish.messagequeue.log.MQEventsLoggingStrategyFactory;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.exceptions.MkvException;

import java.util.concurrent.Executor;

class OptionallyContextualMQSupplierImpl extends ContextualSupplierImpl implements
                                                                        IOptionallyContextualMQSupplier
                                                                        
{
    private static final String TYPE_NAME = "OptionallyContextualMQSupplier";

    public OptionallyContextualMQSupplierImpl(
        MkvMQFactory creator, 
        String name, 
        IJmixType type, 
        Executor exec,
        String recordPrefix, 
        ILogger l)
    {
        this(creator, name, type, exec, recordPrefix, 
          new MQEventsLoggingStrategyFactory.Builder().build(), l);
    }

    public OptionallyContextualMQSupplierImpl(
        MkvMQFactory creator, 
        String name, 
        IJmixType type, 
        Executor exec,
        String recordPrefix, 
        IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory, 
        ILogger l)
    {
      super(creator, name, type, exec, recordPrefix, mqEventsLoggingStrategyFactory, TYPE_NAME, l);
    }

    @Override
    public final void put(MkvSupply supply) throws MkvException {
        getOrCreateMkvMQ().put(supply);
        logEvent(supply, null, null);
    }

    @Override
    public final void put(MkvSupply supply, String record) throws MkvException
    {
        getOrCreateMkvMQ().put(supply, getRecordPrefix() + record);
        logEvent(supply, record, null);
    }

    @Override
    public final void put(MkvSupply supply, String record, MkvMQAction action) throws MkvException
    {
        getOrCreateMkvMQ().put(supply, getRecordPrefix() + record, action);
        logEvent(supply, record, action);
    }

}
