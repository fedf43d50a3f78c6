/*
 * Builds pattern, chain, record and MQ subscription objects over one fixed set of publish,
 * subscribe and MQ managers plus properties. The public constructors take these components from an
 * IMkv and delegate to the package-private constructor, which checks and stores them. Each create
 * method checks its arguments with commons-lang Validate and writes a high-level log entry. Where
 * a source, table and currency are given, it then builds a full key name from them and passes that
 * key, the fields and the managers it needs to the matching implementation class. The factory
 * holds only final references, so its methods need no call order.
 */
package com.selvolix.jmix.subscribe;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.IMkvTable;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.impl.ChainSubscription;
import com.selvolix.jmix.subscribe.impl.MQSubscriber;
import com.selvolix.jmix.subscribe.impl.MQSubscription;
import com.selvolix.jmix.subscribe.impl.PatternSubscription;
import com.selvolix.jmix.subscribe.impl.PatternUtils;
import com.selvolix.jmix.subscribe.impl.RecordSubscription;
import com.selvolix.jmix.subscribe.impl.RecordUtils;
import com.selvolix.jmix.subscribe.impl.SubscriptionUtils;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvMQManager;
import com.selvolix.mkv_wrappers.IMkvProperties;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

/**
 * 
 * Class implementing a subscription factory which creates subscription.
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public class SubscriptionFactory implements ISubscriptionFactory {
	/**
	 * Log key
	 */
	private static final String logKey = "SubscriptionFactory";
	/**
	 * The logger adopted in this class
	 */
	private final ILogger logger;
	/**
	 * Publish manager
	 */
	private final IMkvPublishManager publishManager;
	/**
	 * Subscription manager
	 */
	private final IMkvSubscribeManager subscribeManager;
	/**
	 * MQ manager
	 */
	private final IMkvMQManager mqManager;
	/**
	 * Properties manager
	 */
	private final IMkvProperties properties;
	/**
	 * Constructs the subscription factory from the publish,
	 * subscribe and mq managers and the properties of the
	 * given IMkv object, using a newly created logger.
	 * 
	 * @param mkv object containing publish, subscription and mq manager.
	 */
	public SubscriptionFactory( final IMkv mkv ) {
		// The IMkv is asked for its four components before delegation, so a null mkv fails here
		// with a NullPointerException rather than through Validate; the logger is a fresh one from
		// JmixLogFactory.
		this( mkv.getPublishManager(), mkv.getSubscribeManager(), mkv.getMQManager(), mkv.getProperties(), 
				new JmixLogFactory().createLogger() );
	}
	/**
	 * Constructs the subscription factory from the publish,
	 * subscribe and mq managers and the properties of the
	 * given IMkv object.
	 * 
	 * @param mkv object containing publish, subscription and mq manager.
	 * @param logger a non null instance.
	 */
	public SubscriptionFactory( final IMkv mkv, final ILogger logger ) {
		this( mkv.getPublishManager(), mkv.getSubscribeManager(), mkv.getMQManager(), mkv.getProperties(), logger );
	}
	/**
	 * Constructs the subscription factory from the given
	 * managers and properties.
	 * 
	 * @param publishManager the publish manager.
	 * @param subscribeManager the subscribe manager.
	 * @param mqManager the mq manager.
	 * @param properties the properties manager.
	 * @param logger the logger adopted in this class.
	 */
	SubscriptionFactory( final IMkvPublishManager publishManager, final IMkvSubscribeManager subscribeManager, final IMkvMQManager mqManager, final IMkvProperties properties, final ILogger logger ) {
		// Only the publish manager, the subscribe manager and the logger are checked here. The MQ
		// manager and properties are stored even when null, which is why the function-call MQ
		// method checks the MQ manager again.
		Validate.notNull( publishManager, "Publish manager cannot be null" );
		Validate.notNull( subscribeManager, "Subscribe manager cannot be null" );
		Validate.notNull( logger, "Logger cannot be null" );
		this.publishManager = publishManager;
		this.subscribeManager = subscribeManager;
		this.properties = properties;
		this.mqManager = mqManager;
		this.logger = logger;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISubscription createPatternSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final IMkvRecordFieldCollection fields ) {
		// Validate.notEmpty throws IllegalArgumentException for both null and "". It runs before
		// logging, so a rejected call writes no log entry.
		Validate.notEmpty( source, "Source cannot be empty" );
		Validate.notNull( table, "Table cannot be null" );
		Validate.notNull( currency, "Currency cannot be null" );
		// The guard avoids building the token chain when high-level logging is off.
		if( logger.isHighLevelEnabled() ) {
			logger.high();
			logger.key( logKey );
			logger.action( "Create" );
			logger.token( "Source", source );
			logger.token( "Table", table );
			logger.token( "Currency", currency );
			logger.end();
		}
		// The key combines the source, the table's name and the currency's getCurrency value. The
		// pattern subscription receives the publish manager and properties but not the subscribe
		// manager.
		final String patternName = PatternUtils.buildPatternKey( source, table.getName(), currency.getCurrency() );
		return new PatternSubscription( patternName, fields, publishManager, properties, logger );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISubscription createChainSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String chainName, final IMkvRecordFieldCollection fields ) {
		Validate.notEmpty( source, "Source cannot be empty" );
		Validate.notNull( table, "Table cannot be null" );
		Validate.notNull( currency, "Currency cannot be null" );
		// The chain name must be non-null and non-empty, since it goes into the chain key together
		// with source, table and currency.
		Validate.notEmpty( chainName, "Chain name cannot be empty" );
		if( logger.isHighLevelEnabled() ) {
			logger.high();
			logger.key( logKey );
			logger.action( "Create" );
			logger.token( "Source", source );
			logger.token( "Table", table );
			logger.token( "Currency", currency );
			logger.token( "Chain", chainName );
			logger.end();
		}
		
		final String chainFullName = SubscriptionUtils.buildChainKey( source, table.getName(), currency.getCurrency(), chainName );
		// Chain subscriptions get both publish and subscribe managers but not properties.
		return new ChainSubscription( chainFullName, fields, publishManager, subscribeManager, logger );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISubscription createRecordSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String recordName, final IMkvRecordFieldCollection fields ) {
		// Unlike pattern and chain creation, source is only null-checked here, so an empty source
		// is accepted for record subscriptions.
		Validate.notNull( source, "Source cannot be null" );
		Validate.notNull( table, "Table cannot be null" );
		Validate.notNull( currency, "Currency cannot be null" );
		Validate.notEmpty( recordName, "Record name cannot be empty" );
		if( logger.isHighLevelEnabled() ) {
			logger.high();
			logger.key( logKey );
			logger.action( "Create" );
			logger.token( "Source", source );
			logger.token( "Table", table );
			logger.token( "Currency", currency );
			logger.token( "Record", recordName );
			logger.end();
		}
		// RecordUtils builds the full record name from the same three parts plus the record name.
		final String recordFullName = RecordUtils.recordName( source, table.getName(), currency.getCurrency(), recordName );
		return new RecordSubscription( recordFullName, fields, publishManager, subscribeManager, logger );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ISubscription createMQSubscription( final String name, final IMkvRecordFieldCollection fields ) {
		// Only the name is validated; fields goes to the subscription as given, and the MQ manager
		// is not rechecked on this path.
		Validate.notEmpty( name, "MQ name cannot be empty" );
		if( logger.isHighLevelEnabled() ) {
			logger.high()
				.key( logKey )
				.action( "Create MQ subscription" )
				.token( "Name", name )
				.token( "filedsSubscribed", fields )
				.end();
		}
		// This variant hands over just the MQ manager, name, fields and logger; no publish manager
		// is involved.
		return new MQSubscription( mqManager, name, fields, logger );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ISubscription createMQSubscription( final IFunctionCall pFunctionCall, final IMkvRecordFieldCollection fields ) {
		// The name is read before any check, so a null pFunctionCall surfaces as a
		// NullPointerException rather than an IllegalArgumentException.
		final String mqFunctionName = pFunctionCall.getName(); 
	    Validate.notEmpty( mqFunctionName, "Function name cannot be empty" );
	    // Checked at call time because the constructor accepts a null MQ manager.
	    Validate.notNull( mqManager, "MQ manager cannot be null" );
		
	    // This entry is not wrapped in isHighLevelEnabled, so the token chain is built on every
	    // call and the logger decides whether it is written.
	    logger.high()
			.key( logKey )
			.action( "Create MQ subscription" )
			.token( "Name", mqFunctionName )
			.token( "filedsSubscribed", fields )
			.end();
		
		// MQSubscriber receives the whole function call and the publish manager, unlike the
		// name-based variant.
		return new MQSubscriber( mqManager, pFunctionCall, fields, publishManager, logger );
	}
}
