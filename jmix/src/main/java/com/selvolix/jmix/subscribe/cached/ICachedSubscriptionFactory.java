package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.IMkvTable;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * 
 * Interface describing a factory creating cached pattern, chain, record and mq subscriptions.
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public interface ICachedSubscriptionFactory {
	/**
	 * Creates a pattern subscription.
	 * The pattern specifies the source, the table and the currency of the instruments
	 * to subscribe.
	 * 
	 * @param source the source name
	 * @param table the table name
	 * @param currency the currency to which belong the instruments to subscribe
	 * @param fields the fields which are subscribed
	 * @return a subscription object allowing to receive updates of the instruments
	 * matching the specified pattern.
	 */
	ICachedSubscription createPatternSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final IMkvRecordFieldCollection fields );
	/**
	 * Creates a chain subscription.
	 * The source, the table and the currency together with the chain name
	 * identify the chain record.
	 * 
	 * @param source the source name
	 * @param table the table name
	 * @param currency the currency to which belong the instruments to subscribe
	 * @param chainName the name of the chain that holds the instruments to be subscribe
	 * @param fields the fields which are subscribed
	 * @return a subscription object allowing to receive updates of the instruments
	 * belonging to the specified chain record.
	 */
	ICachedSubscription createChainSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String chainName, final IMkvRecordFieldCollection fields );
	/**
	 * Creates a simple record subscription, a subscription which receives updates
	 * of the specified record.
	 * The source, the table and the currency together with the record name
	 * identify the record.
	 * 
	 * @param source the source name
	 * @param table the table name
	 * @param currency the currency to which belong the instruments to subscribe
	 * @param recordName the name of the instrument to be subscribe
	 * @param fields the fields which are subscribed
	 * @return a subscription object allowing to receive updates of the specified instrument
	 */
	ICachedSubscription createRecordSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String recordName, final IMkvRecordFieldCollection fields );
	/**
	 * Creates an MQ subscription object allowing
	 * to receive results of the MKV function
	 * with the given name.
	 * 
	 * @param name function name
	 * @param fields set of fields which are monitored by the subscription
	 * @return a subscription object allowing to receive results of MKV function.
	 */
	ICachedSubscription createMQSubscription( final String name, final IMkvRecordFieldCollection fields );
	/**
	 * Creates an MQ subscription object allowing
	 * to receive results of the function call
	 * described by an IFunctionCall object.
	 * 
	 * @param pFunctionCall object containing function specification
	 * @param fields set of fields which are monitored by the subscription
	 * @return a subscription object allowing to receive results of MKV function.
	 */
	ICachedSubscription createMQSubscription( final IFunctionCall pFunctionCall, final IMkvRecordFieldCollection fields );

}
