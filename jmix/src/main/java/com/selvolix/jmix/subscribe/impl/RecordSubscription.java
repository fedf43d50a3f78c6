/*
 * Subscribes to one named record and relays its data to observers. subscribe() registers with the
 * publish manager for availability; a publish start activates a subscription through the shared
 * SubscriptionService, and a publish stop reports the deletion and tears the subscription down.
 * Full updates arrive in onFullUpdate, are traced if configured, converted and passed to the
 * DownloadManager. The DownloadManager calls back the DownloadObserver methods here, which forward
 * RecordEvents and download markers to the ISubscriptionSubject. The unsubscribed flag stops a
 * later publish from activating again after unsubscribe.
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
import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.MkvRecord;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv.exceptions.MkvRuntimeException;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.mkv_wrappers.IMkvType;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.Validate;

public class RecordSubscription implements ISubscription, DownloadObserver, MkvAvailabilityListener, MkvRecordListener
{

    private static final String loggerKey = "RecordSubscription";

    private final ILogger logger;

    /**
     * Starts as a default SubscriptionConfiguration; it is read on every full update for the
     * supply log level and tracing strategy.
     */
    private ISubscriptionConfiguration configuration;

    // ******************************************************************************

    private final String recordName;

    /**
     * Filled in at activation from the record's type; together with fieldNames it is passed again
     * at deactivation, so the unsubscribe uses the same arguments as the subscribe.
     */
    private String recordTypeName;

    //The actual fields to use
    private String[] fieldNames;

    /**
     * Holds the observers and fans every event out to them.
     */
    private final ISubscriptionSubject subject;

    //Desidered fields
    private final IMkvRecordFieldCollection fields;

    private final IMkvSubscribeManager subscribeManager;

    private final IMkvPublishManager publishManager;

    private final DownloadManager downloadManager;

    /**
     * Non-null only between activation and deactivation; activateSubscription also uses it to
     * ignore a repeated publish.
     */
    private SubscriptionService subscriptionService = null;

    /**
     * Written without the instance lock by subscribe and unsubscribe, and read under that lock in
     * activateSubscription.
     */
    private final AtomicBoolean unsubscribed;

    // ******************************************************************************

    public RecordSubscription(String recordName, IMkvRecordFieldCollection fields, IMkvPublishManager publishManager, IMkvSubscribeManager subscribeManager, ILogger logger)
    {
        // The public constructor builds its own subject and download manager; the package
        // constructor lets other implementations be passed in.
        this(recordName, fields, publishManager, subscribeManager, logger, new SubscriptionSubject(logger), new RecordDownloadManager(logger));
    }


    RecordSubscription(String recordName, IMkvRecordFieldCollection fields, IMkvPublishManager publishManager, IMkvSubscribeManager subscribeManager, ILogger logger, ISubscriptionSubject subscriptionSubject, DownloadManager downloadManager)
    {
        Validate.notEmpty(recordName, "Record name cannot be empty");
        Validate.notNull(subscribeManager, "Subscription manager cannot be null");
        Validate.notNull(publishManager, "Publish manager cannot be null");
        Validate.notNull(logger, "Logger cannot be null");
        Validate.notNull(subscriptionSubject, "Subscription subject cannot be null");
        Validate.notNull(downloadManager, "Download manager cannot be null");


        this.logger = logger;
        this.configuration = new SubscriptionConfiguration();
        this.recordName = recordName;
        // A null field collection becomes an empty one, which activation treats as no field
        // selection.
        this.fields = fields != null ? fields : new MkvRecordFieldCollection();
        this.subject = subscriptionSubject;
        this.subscribeManager = subscribeManager;
        this.publishManager = publishManager;
        this.downloadManager = downloadManager;

        this.unsubscribed = new AtomicBoolean(false);
    }

    // ******************************************************************************

    @Override
    public String getName()
    {
        return recordName;
    }

    @Override
    public void subscribe()
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("Subscribe");
            logger.token("Record", recordName);
            for (IMkvRecordField field : getFields())
            {
                logger.token("Field", field.getName());
            }
            logger.end();
        }

        // Cleared so that a subscription that was unsubscribed can be activated again; activation
        // itself happens later, from onPublish.
        unsubscribed.set(false);
        addAvailabilityListener();
    }

    @Override
    public void unsubscribe()
    {
        if (logger.isHighLevelEnabled())
        {
            logger.high();
            logger.key(loggerKey);
            logger.action("Unsubscribe");
            logger.token("Record", recordName);
            logger.end();
        }

        // Set before the teardown, so an activation that has not yet taken the lock returns early
        // instead of subscribing again.
        unsubscribed.set(true);
        removeAvailabilityListener();
        deactivateSubscription();
    }

    // ******************************************************************************

    void addAvailabilityListener()
    {
        publishManager.addAvailabilityListener(recordName, this);
    }

    void removeAvailabilityListener()
    {
        publishManager.removeAvailabilityListener(this);
    }

    // ******************************************************************************

    @Override
    public void onPublish(MkvObject object, boolean start)
    {
        if (start)
            handlePublish();
        else
            handleUnpublish();
    }

    // ******************************************************************************

    void handlePublish()
    {
        activateSubscription();
    }

    void handleUnpublish()
    {
        // The begin and end markers bracket the delete event, so observers see the removal as one
        // unit; the service subscription is dropped afterwards.
        subject.notifyDeleteBegin();

        removeRecord(recordName);

        subject.notifyDeleteEnd();

        deactivateSubscription();
    }

    // ******************************************************************************

    void activateSubscription()
    {
        try
        {
            synchronized (this)
            {
                // Both checks run under the lock, so concurrent publish callbacks create at most
                // one service subscription.
                if (unsubscribed.get())
                    return;

                if (subscriptionService != null)
                    return;

                IMkvRecord record = getRecord(recordName);

                if (record == null)
                {
                    // The record is not available yet, so the listener registers again and
                    // activation waits for the next publish.
                    addAvailabilityListener();
                }
                else
                {


                    subscriptionService = SubscriptionService.getInstance(logger);
                    this.recordTypeName = record.getMkvType().getName();

                    // Stays empty unless desired fields are given, replaced below by the names
                    // that pass the filter.
                    fieldNames = new String[0];

                    Set<String> initialSet = new HashSet<String>(1);
                    initialSet.add(recordName);
                    // Start download
                    downloadManager.download(this, initialSet);

                    IMkvRecordFieldCollection fieldsCollection = getFields();
                    // If no fields have been specified, the whole set of fields are used
                    if (fieldsCollection != null && !fieldsCollection.isEmpty())
                    {

                        // Unknown fields are logged under this class's key with the record name as
                        // "Pattern". For example, desired {BID, FOO} where the type lacks FOO
                        // gives fieldNames {BID} and a warning naming FOO.
                        SubscribableFieldFilter fieldFilter = new SubscribableFieldFilter(loggerKey, "Pattern", getName(), logger);

                        IMkvType type = record.getMkvType();
                        IMkvRecordFieldCollection actualFieldCollection = fieldFilter.filterSubscribable(type, fieldsCollection);

                        fieldNames = MkvRecordFieldCollectionsUtils.getNames(actualFieldCollection);
                    }

                    subscriptionService.subscribe(subscribeManager, recordTypeName, fieldNames, recordName, this);
                }

            }
        }
        catch (MkvRuntimeException exception)
        {
            // Errors from the messaging layer do not propagate; observers receive them as a
            // SubscriptionError carrying the message.
            subject.notifyError(new SubscriptionError(exception.getMessage()));
        }
    }

    /**
     * Nulls the service after unsubscribing, so a later publish can activate a fresh subscription.
     */
    synchronized void deactivateSubscription()
    {

        if (subscriptionService != null)
        {
            subscriptionService.unsubscribe(subscribeManager, recordTypeName, fieldNames, recordName, this);
            subscriptionService = null;
        }
    }

    // ******************************************************************************

    @Override
    public void onPartialUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot)
    {
        // Nothing do for now
    }

    @Override
    public void onFullUpdate(MkvRecord record, MkvSupply supply, boolean isSnapshot)
    {
        // Tracing happens only if the configured level is enabled on the logger; the record's type
        // is then looked up by name and handed to the tracing strategy to format the supply.
        SupplyLogLevel supplyLogLevel = configuration.getSupplyLogLevel();
        if (SupplyLogging.isEnabled(supplyLogLevel, logger))
        {
            IMkvType type = getRecordType(record.getType());
            ISupplyTracingStrategy supplyTracingStrategy = configuration.getSupplyTracingStrategy();

            SupplyLogging.log(supplyLogLevel, logger);
            logger.key(loggerKey);
            logger.action("Update");
            logger.token("Snapshot", isSnapshot);
            logger.token("Record", record.getName());

            supplyTracingStrategy.traceSupply(record.getSupply(), type, logger);

            logger.end();
        }

        // The raw record is wrapped as an IMkvRecord before the download manager decides whether
        // the supply is an add or an update and whether it ends the download.
        IMkvRecord convertedRecord = RecordUtils.convert(record);

        downloadManager.updateRecord(convertedRecord, supply, isSnapshot);
    }

    // ******************************************************************************

    void removeRecord(String name)
    {
        // The download manager is told first, so any pending count and end marker are settled
        // before observers receive the delete event built from the record the publish manager now
        // returns.
        downloadManager.recordDeleted(name);

        IMkvRecord record = publishManager.getMkvRecord(name);
        IRecordEvent event = new RecordEvent(record);
        subject.notifyRecordDelete(event);
    }

    // ******************************************************************************
    // DownloadObserver methods
    // ******************************************************************************

    @Override
    public void downloadBegin()
    {
        subject.notifyDownloadBegin();
    }

    @Override
    public void recordAdded(IMkvRecord record, MkvSupply supply)
    {
        IRecordEvent event = new RecordEvent(record, supply);
        subject.notifyRecordAdd(event);

    }

    @Override
    public void downloadEnd()
    {
        subject.notifyDownloadEnd();
    }

    @Override
    public void recordUpdated(IMkvRecord record, MkvSupply supply)
    {
        IRecordEvent event = new RecordEvent(record, supply);
        subject.notifyRecordUpdate(event);
    }

    // ******************************************************************************

    @Override
    public void addObserver(ISubscriptionObserver observer)
    {
        // Plain observers are wrapped so that the subject only deals with the extended interface.
        addObserver(new ExtendedObserverAdapter(observer));
    }

    @Override
    public void removeObserver(ISubscriptionObserver observer)
    {
        removeObserver(new ExtendedObserverAdapter(observer));
    }

    @Override
    public void addObserver(ISubscriptionObserverExt observer)
    {
        subject.addObserver(observer);
    }

    @Override
    public void removeObserver(ISubscriptionObserverExt observer)
    {
        subject.removeObserver(observer);
    }

    // ******************************************************************************

    IMkvRecord getRecord(String recordName)
    {
        return publishManager.getMkvRecord(recordName);
    }

    IMkvType getRecordType(String typeName)
    {
        return publishManager.getMkvType(typeName);
    }

    IMkvRecordFieldCollection getFields()
    {
        return fields;
    }

    // ******************************************************************************

    @Override
    public void setConfiguration(ISubscriptionConfiguration configuration)
    {
        // The new configuration is used from the next full update on.
        this.configuration = configuration;
    }

    // ******************************************************************************

}
