/*
 * Holds one process-wide service that forwards record subscribe and unsubscribe calls to a
 * PersistentRecordSetManager it owns. getInstance creates that instance on its first call, using
 * that call's logger; later loggers are ignored. Because the constructor is public, separately
 * built instances each get their own record set manager. getRecordSetInfo looks up the listener
 * that the manager keeps for a persistent record set.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvPersistentRecordSet;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;

public class SubscriptionService
{


    /**
     * Volatile, so the null check outside the inner block sees a fully built instance.
     */
    private static volatile SubscriptionService instance = null;


    private final PersistentRecordSetManager recordSetManager;


    public static synchronized SubscriptionService getInstance(ILogger logger)
    {
        if (instance == null)
        {
            // getInstance is static synchronized and already holds the SubscriptionService.class
            // monitor; this block re-enters that same monitor.
            synchronized (SubscriptionService.class)
            {
                if (instance == null)
                    instance = new SubscriptionService(logger);
            }
        }

        return instance;
    }



    public SubscriptionService(ILogger logger)
    {
        recordSetManager = new PersistentRecordSetManager(logger);
    }

    public void subscribe(IMkvSubscribeManager manager, String recTypeName, String[] fields, String recordName, MkvRecordListener recSubListener)
    {
        recordSetManager.subscribe(manager, recTypeName, fields, recordName, recSubListener);
    }

    public void unsubscribe(IMkvSubscribeManager manager, String recTypeName, String[] fields, String recordName, MkvRecordListener recSubListener)
    {
        // Only the type, fields, record name and listener reach the record set manager here; the
        // subscribe manager is not passed on.
        recordSetManager.unsubscribe(recTypeName, fields, recordName, recSubListener);
    }

    public PersistentRecordSetManager.RecordSetListener getRecordSetInfo(IMkvPersistentRecordSet recSet)
    {
        return recordSetManager.getRecordSetListener(recSet);
    }

    @Override
    public String toString()
    {
        // Prints "null" until the singleton exists and the record set manager after that, even
        // when called on an instance that is not the singleton.
        String res = "null";
        if (instance != null) res = String.format("%s", recordSetManager);

        return res;
    }




}
