package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvObjectParams;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.IQuery;
import com.selvolix.jmix.subscribe.IQueryObserver;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.impl.DefaultFunctionCallResultParser;
import com.selvolix.jmix.subscribe.function.impl.FunctionCallImpl;
import com.selvolix.mkv_wrappers.IMkv;

import java.util.Arrays;
import java.util.List;

public class MkvQuery extends FunctionCallImpl
        implements IQuery {

	/** Window size. */
	public static final String windowSizeParam = "-Q_WindowSize";

	/** Field subscription list. */
	public static final String subFieldsParam = "-Q_SubFields";

	/** Queue tag. */
	public static final String tagParam = "-Q_Tag";
	
	/** Ascending sort order. */
	public static final String ascSortParam = "-Q_SortingOrder_Asc";
	
	/** Descending sort order. */
	public static final String descSortParam = "-Q_SortingOrder_Desc";
	
	/** The subscription. */
	private final ISubscription subscription;

    /**
     * Create an <code>MkvQuery</code> instance.
     * @param pMkvObjectParams {@link IMkvObjectParams} containing subscription bean
     * containing query parameters.
     * @param pMkv The {@link IMkv} instance this query will work with.
     * @param logger The {@link ILogger}
     */
    public MkvQuery(final IMkvObjectParams pMkvObjectParams,
			final IMkv pMkv, 
			final ILogger logger) {
    	// No subscription field collection is given, so null is passed on to the subscription
    	// factory.
    	this(pMkvObjectParams, pMkv, null, logger);
    }

    /**
     * Create an <code>MkvQuery</code> instance.
     * @param pMkvObjectParams {@link IMkvObjectParams} containing subscription bean
     * containing query parameters.
     * @param pMkv The {@link IMkv} instance this query will work with.
     * @param pSubFields {@link IMkvRecordFieldCollection} subscription field.
     * @param logger The {@link ILogger}
     */
    public MkvQuery(final IMkvObjectParams pMkvObjectParams,
			final IMkv pMkv,
			final IMkvRecordFieldCollection pSubFields,
			final ILogger logger) {
    	// Publisher source becomes the query source and the name suffix becomes its id; the
    	// subscription factory shares the same IMkv and logger as the query.
    	this(pMkvObjectParams.getPublisherSource(),
    			pMkvObjectParams.getNameSuffix(),
    			pMkv,
    			pSubFields,
    			new SubscriptionFactory(pMkv, logger),
    			logger);
    }

    /**
     * Create an <code>MkvQuery</code> instance.
     * @param pSource {@link String} source name.
     * @param pId {@link String} query name.
     * @param pMkv The {@link IMkv} instance this query will work with.
     * @param pSubFields {@link IMkvRecordFieldCollection} subscription field.
     * @param pFactory {@link ISubscriptionFactory} used to create new subscriptions.
     * @param logger The {@link ILogger}
     */
    public MkvQuery(final String pSource,
			final String pId,
			final IMkv pMkv,
			final IMkvRecordFieldCollection pSubFields,
			final ISubscriptionFactory pFactory,
			final ILogger logger) {
        super(pSource, pId, pMkv, new DefaultFunctionCallResultParser(logger), logger);
        // The factory receives this query before the constructor returns, so the subscription
        // field is still unassigned at that point; only state set up by the super constructor is
        // ready.
        this.subscription = pFactory.createMQSubscription(this, pSubFields);
    }

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setWindowSize(final int pSize) {
		appendVarParameter(windowSizeParam, pSize);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setSubscriptionFields(final IMkvRecordFieldCollection pFields) {
	    // The names are copied to an array and passed as a fixed-size list view.
	    final String[] fieldNames = MkvRecordFieldCollectionsUtils.getNames(pFields);
		appendStringListVarParameter(subFieldsParam, Arrays.asList(fieldNames));
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setQueueTag(final String pQueueTag) {
		appendVarParameter(tagParam, pQueueTag);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void setAscSortOrder(final List<String> pFields) {
		// Ascending and descending orders go under separate parameter names, so each is set
		// independently.
		appendStringListVarParameter(ascSortParam, pFields);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void setDescSortOrder(final List<String> pFields) {
		appendStringListVarParameter(descSortParam, pFields);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void addObserver(final IQueryObserver pQueryObserver) {
		// Observers are held by the subscription, not by the query itself.
		subscription.addObserver(pQueryObserver);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void removeObserver(final IQueryObserver pQueryObserver) {
		subscription.removeObserver(pQueryObserver);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void subscribe() {
    	subscription.subscribe();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void unsubscribe() {
    	subscription.unsubscribe();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void resetArgs() {
    	// Both the fixed parameters and the var args are cleared, so window size, field list,
    	// queue tag and both sort orders must all be set again after a reset.
    	clearParameters();
    	clearVarArgs();
	}
}
