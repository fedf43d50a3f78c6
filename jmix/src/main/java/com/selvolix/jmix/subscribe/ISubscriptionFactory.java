/*
 * Creates subscriptions of several kinds: by pattern, by chain name, by record name, or to a
 * message queue given by name or by function call. The first three also take a source, table and
 * currency, and all of them take the field collection to subscribe to.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.IMkvTable;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface ISubscriptionFactory {

	ISubscription createPatternSubscription(String source, IMkvTable table, IMkvCurrency currency, IMkvRecordFieldCollection fields);

	ISubscription createChainSubscription(String source, IMkvTable table, IMkvCurrency currency, String chainName, IMkvRecordFieldCollection fields);
	
	ISubscription createRecordSubscription(String source, IMkvTable table, IMkvCurrency currency, String recordName, IMkvRecordFieldCollection fields);

	ISubscription createMQSubscription(String name, IMkvRecordFieldCollection fields);
	
	ISubscription createMQSubscription(IFunctionCall functionCall, IMkvRecordFieldCollection fields);

}
