/*
 * Puts supplies onto the message queue obtained from getOrCreateMkvMQ(), prefixing record ids with
 * the configured record prefix, and logs each put afterwards through the base class's logEvent.
 * Construction either takes an explicit logging strategy factory or uses the Builder defaults, and
 * always passes this class's logger key to the base class.
 */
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
    private static final String LOGGER_KEY = "OptionallyContextualMQSupplier";

    public OptionallyContextualMQSupplierImpl(
        MkvMQFactory creator, 
        String name, 
        IJmixType type, 
        Executor exec,
        String recordPrefix, 
        ILogger logger)
    {
        // The default factory logs at HIGH level and dumps supplies, using a logger created by the
        // Builder rather than the logger given here, which goes only to the base class.
        this(creator, name, type, exec, recordPrefix, 
          new MQEventsLoggingStrategyFactory.Builder().build(), logger);
    }

    public OptionallyContextualMQSupplierImpl(
        MkvMQFactory creator, 
        String name, 
        IJmixType type, 
        Executor exec,
        String recordPrefix, 
        IMQEventsLoggingStrategyFactory mqEventsLoggingStrategyFactory, 
        ILogger logger)
    {
      super(creator, name, type, exec, recordPrefix, mqEventsLoggingStrategyFactory, LOGGER_KEY, logger);
    }

    @Override
    public final void put(MkvSupply supply) throws MkvException {
        getOrCreateMkvMQ().put(supply);
        logEvent(supply, null, null);
    }

    @Override
    public final void put(MkvSupply supply, String record) throws MkvException
    {
        // The queue gets the prefixed record but the log gets the caller's record: with prefix
        // "P." and record "42" the queue sees "P.42" and the log "42"; if put throws, nothing is
        // logged.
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
