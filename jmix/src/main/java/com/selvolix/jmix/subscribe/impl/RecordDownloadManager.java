/*
 * Tracks which records of a download still await their first supply and turns supplies and
 * deletions into downloadBegin, recordAdded, recordUpdated and downloadEnd calls on one
 * DownloadObserver. download() resets the state with a set of names, each marked waiting;
 * recordChanged adds newly seen names as waiting. updateRecord and recordDeleted clear a name's
 * waiting flag and lower pendingCount, and downloadEnd fires once, when that count reaches zero.
 * download must run first to set the listener, or the other event methods throw
 * IllegalStateException. The state changes run under the instance lock; the notify helpers take no
 * lock of their own and are called while it is held.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;

class RecordDownloadManager implements DownloadManager
{
    private static final String loggerKey = "RecordDownloadManager";

    private final ILogger logger;

    // String = record name, Boolean = true if is waiting for update
    private final Map<String, Boolean> waitingRecords;
    /**
     * Number of names in waitingRecords whose flag is still true; it is kept next to the map and
     * clamped at zero when lowered.
     */
    private int pendingCount;
    /**
     * Null until the first download call; ensureListener guards every event method against that.
     */
    private DownloadObserver listener;
    /**
     * True once downloadBegin has been sent for the current download; isActive reports it.
     */
    private boolean downloadBegun;
    /**
     * Set by the first notifyDownloadEnd of a download, so later calls don't repeat downloadEnd;
     * cleared only by download().
     */
    private boolean downloadEnded;

    // ******************************************************************************

    public RecordDownloadManager(ILogger logger)
    {
        Validate.notNull(logger);

        this.logger = logger;

        waitingRecords = new ConcurrentHashMap<String, Boolean>();
        pendingCount = 0;
        listener = null;
        downloadBegun = false;
        downloadEnded = false;
    }

    // ******************************************************************************

    @Override
    public void download(DownloadObserver listener, Set<String> records)
    {
        Validate.notNull(listener);
        Validate.notNull(records);

        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("start");
            logger.token("Records", records);
            logger.end();
        }

        synchronized (this)
        {
            this.listener = listener;

            waitingRecords.clear();

            // The map was just cleared and records is a Set, so each name is counted once and
            // addedRecs ends up equal to records.size().
            int addedRecs = 0;
            for (String rec : records)
            {
                Boolean existing = waitingRecords.get(rec);
                if (existing == null)
                {
                    // First time I see this record
                    waitingRecords.put(rec, true);
                    ++addedRecs;
                }
            }
            pendingCount = addedRecs;

            // Start over
            downloadEnded = false;

            // An empty set finishes at once: the listener gets downloadBegin then downloadEnd, and
            // isActive and isComplete both return true.
            if (records != null && records.size() > 0)
            {
                // With records to wait for, begin is held back until the first awaited supply or
                // until the last awaited record is deleted.
                downloadBegun = false;
            }
            else
            {
                // No records to download
                downloadBegun = true;
                notifyDownloadBegin();
                notifyDownloadEnd();
            }
        }
    }


    @Override
    public void recordChanged(String name)
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("onRecordPublish");
            logger.token("Record", name);
            logger.end();
        }

        synchronized (this)
        {
            ensureListener();

            // A name already known, whether waiting or already supplied, is left as it is; only a
            // new name raises pendingCount. If downloadEnd was already sent, this new record's
            // supply brings the count back to zero without a second downloadEnd, because
            // downloadEnded is not reset here.
            Boolean waiting = waitingRecords.get(name);
            if (waiting == null)
            {
                // First time I see this record
                waitingRecords.put(name, true);
                ++pendingCount;
            }
        }
    }

    @Override
    public void recordDeleted(String name)
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("onRecordUnpublish");
            logger.token("Record", name);
            logger.end();
        }

        synchronized (this)
        {
            ensureListener();

            Boolean waiting = waitingRecords.get(name);
            // A name that was never registered reads as null and counts as not waiting, so
            // deleting it leaves pendingCount unchanged.
            boolean isWaitingForUpdate = waiting != null && waiting;

            waitingRecords.remove(name);

            if (isWaitingForUpdate)
            {
                pendingCount = Math.max(pendingCount - 1, 0);
            }

            // The zero check runs even when the deleted name wasn't waiting; notifyDownloadEnd
            // then does nothing if the end was already sent.
            boolean lastRecordWaitingForUpdate = (pendingCount == 0);

            if (lastRecordWaitingForUpdate)
            {
                // Last waiting record
                if (!downloadBegun)
                {
                    downloadBegun = true;
                    notifyDownloadBegin();
                }
                notifyDownloadEnd();
            }
        }
    }

    @Override
    public void updateRecord(IMkvRecord record, MkvSupply supply, boolean isSnapshot)
    {
        synchronized (this)
        {
            ensureListener();

            String recordName = record.getName();
            Boolean waiting = waitingRecords.get(recordName);
            boolean isWaitingForUpdate = waiting != null && waiting;

            // After any supply the name is marked as supplied. A name not seen before is stored
            // too, without being counted, so a later recordChanged for it does not raise
            // pendingCount.
            waitingRecords.put(recordName, false);

            if (isWaitingForUpdate)
            {
                pendingCount = Math.max(pendingCount - 1, 0);
            }

            if (logger.isHighLevelEnabled())
            {
                logger.high();
                logger.key(loggerKey);
                logger.action("onRecordSupply");
                logger.token("Record", recordName);
                logger.token("WaitingForUpdate", isWaitingForUpdate);
                logger.token("Snapshot", isSnapshot);
                logger.end();
            }

            // The zero test is taken before the add or update callback, but the end is sent after
            // it, so the listener sees the last record before downloadEnd. With download({A,B}), a
            // supply of A gives begin and add A, and a supply of B gives add B and then end.
            boolean lastRecordWaitingForUpdate = (pendingCount == 0);

            if (isWaitingForUpdate && !downloadBegun)
            {
                downloadBegun = true;
                notifyDownloadBegin();
            }

            // A snapshot supply is reported as an add and any other supply as an update.
            if (isSnapshot)
            {
                notifyRecordAdd(record, supply);
            }
            else
            {
                notifyRecordUpdate(record, supply);
            }

            if (lastRecordWaitingForUpdate)
            {
                // Last waiting record
                notifyDownloadEnd();
            }
        }
    }

    @Override
    public synchronized Set<String> getPendingRecords()
    {
        // Returns a new set holding only the names still waiting for their first supply.
        Set<String> res = new HashSet<String>();
        for (Map.Entry<String, Boolean> entry : waitingRecords.entrySet())
        {
            if (entry.getValue())
            {
                res.add(entry.getKey());
            }
        }
        return res;
    }

    @Override
    public synchronized boolean isActive()
    {
        return downloadBegun;
    }

    @Override
    public synchronized boolean isComplete()
    {
        return downloadEnded;
    }

    // ******************************************************************************

    void notifyDownloadBegin()
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("notifyDownloadBegin");
            logger.end();
        }
        listener.downloadBegin();
    }

    void notifyDownloadEnd()
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("notifyDownloadEnd");
            logger.token("AlreadyNotified", downloadEnded);
            logger.end();
        }
        // If we already notified the listener we must not do it again
        if (!downloadEnded)
        {
            downloadEnded = true;
            listener.downloadEnd();
        }
    }

    void notifyRecordAdd(IMkvRecord record, MkvSupply supply)
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("notifyRecordAdd");
            logger.token("Record", record.getName());
            logger.end();
        }
        listener.recordAdded(record, supply);
    }

    void notifyRecordUpdate(IMkvRecord record, MkvSupply supply)
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("notifyRecordUpdate");
            logger.token("Record", record.getName());
            logger.end();
        }
        listener.recordUpdated(record, supply);
    }

    // ******************************************************************************

    private void ensureListener()
    {
        if (listener == null)
        {
            throw new IllegalStateException("Record download listener cannot be null");
        }
    }


    // ******************************************************************************
}
