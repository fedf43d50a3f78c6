/*
 * Wraps each subscription made by an ISubscriptionFactory in a CachedSubscription that also
 * receives this factory's logger and supply factory. The inner factory is either supplied up front
 * or built later. The IMkv constructors create it at once and the IMkvFactory constructor leaves
 * it null. In the deferred case, initSubscriptionFactory builds a SubscriptionFactory from
 * mkvFactory.create() on the first create call. Every create method runs that initialisation first
 * and then passes its arguments through unchanged, so argument checking is done by the inner
 * factory.
 */
package com.selvolix.jmix.subscribe.cached;

import com.selvolix.jmix.core.IMkvCurrency;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.core.IMkvTable;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.ISubscription;
import com.selvolix.jmix.subscribe.ISubscriptionFactory;
import com.selvolix.jmix.subscribe.SubscriptionFactory;
import com.selvolix.jmix.subscribe.function.IFunctionCall;
import com.selvolix.jmix.subscribe.impl.CachedSubscription;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.IMkvSupplyFactory;
import com.selvolix.mkv_wrappers.factory.IMkvFactory;
import com.selvolix.mkv_wrappers.impl.MkvSupplyFactoryImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.Validate;

/**
 * 
 * Class implementing a factory creating cached subscriptions.
 * 
 *
 */
@Keep
@KeepPublicClassMemberNames
public final class CachedSubscriptionFactory implements ICachedSubscriptionFactory {
	private static final String logKey = "CachedSubscriptionFactory";
	
	private final ILogger logger;
	
	/**
	 * Not final because it may be filled lazily. It stays null only while an IMkvFactory-built
	 * instance has had no create call.
	 */
	private ISubscriptionFactory subscriptionFactory;
	
	private final IMkvSupplyFactory supplyFactory;
	
	/**
	 * Source of the lazily built factory; null whenever a subscription factory was supplied
	 * directly.
	 */
	private IMkvFactory mkvFactory;

	public CachedSubscriptionFactory( final IMkv mkv ) {
		// The inner SubscriptionFactory makes its own logger, separate from the one created here
		// for the cached wrappers.
		this( new SubscriptionFactory( mkv ), new JmixLogFactory().createLogger(), new MkvSupplyFactoryImpl() );
	}
	
	/**
	 * No subscription factory is built here; mkvFactory.create() is deferred to the first create
	 * call.
	 */
	public CachedSubscriptionFactory(final IMkvFactory mkvFactory) {
		this.logger = new JmixLogFactory().createLogger();
		this.supplyFactory = new MkvSupplyFactoryImpl();
		this.mkvFactory = mkvFactory;
	}

	@Deprecated
	public CachedSubscriptionFactory( final IMkv mkv, final ILogger logger ) {
		// The given logger is used only for the CachedSubscription wrappers. The inner
		// SubscriptionFactory still creates its own logger.
		this( new SubscriptionFactory( mkv ), logger, new MkvSupplyFactoryImpl() );
	}
	
	CachedSubscriptionFactory( final ISubscriptionFactory subscriptionFactory, final ILogger logger, final IMkvSupplyFactory supplyFactory ) {
		Validate.notNull( subscriptionFactory, "Subscription factory cannot be null" );
		Validate.notNull( logger, "Logger cannot be null" );
		Validate.notNull( supplyFactory, "Supply factory cannot be null" );
		this.subscriptionFactory = subscriptionFactory;
		this.logger = logger;
		this.supplyFactory = supplyFactory;
		// An explicit null turns off the lazy path, since initSubscriptionFactory then finds a
		// factory already set.
		this.mkvFactory = null;
	}
	
	private void initSubscriptionFactory() {
		// Once a factory exists this is a no-op, so later create calls reuse the one built first.
		if (this.subscriptionFactory == null && this.mkvFactory != null) {
			// The new SubscriptionFactory logs through its own JmixLogFactory logger, not through
			// this.logger.
			this.subscriptionFactory = new SubscriptionFactory( this.mkvFactory.create() );
		}
	} 

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICachedSubscription createPatternSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final IMkvRecordFieldCollection fields ) {
		// Must run before delegation because subscriptionFactory can still be null here.
		this.initSubscriptionFactory();
		final ISubscription subscription = subscriptionFactory.createPatternSubscription( source, table, currency, fields );
		// All wrappers from this factory share the same logger and supply factory instances.
		return new CachedSubscription( subscription, logger, supplyFactory );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICachedSubscription createChainSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String chainName, final IMkvRecordFieldCollection fields ) {
		this.initSubscriptionFactory();
		
		final ISubscription subscription = subscriptionFactory.createChainSubscription( source, table, currency, chainName, fields );
		return new CachedSubscription( subscription, logger, supplyFactory );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICachedSubscription createRecordSubscription( final String source, final IMkvTable table, final IMkvCurrency currency, final String recordName, final IMkvRecordFieldCollection fields ) {
		this.initSubscriptionFactory();
		
		final ISubscription subscription = subscriptionFactory.createRecordSubscription( source, table, currency, recordName, fields );
		return new CachedSubscription( subscription, logger, supplyFactory );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICachedSubscription createMQSubscription( final String name, final IMkvRecordFieldCollection fields ) {
		this.initSubscriptionFactory();
		
		// The inner factory checks only that the name is non-empty.
		final ISubscription subscription = subscriptionFactory.createMQSubscription( name, fields );
		return new CachedSubscription( subscription, logger, supplyFactory );
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICachedSubscription createMQSubscription( final IFunctionCall pFunctionCall, final IMkvRecordFieldCollection fields ) {
		this.initSubscriptionFactory();
		
		// The inner factory reads the name from pFunctionCall and checks its MQ manager before
		// building the subscriber.
		final ISubscription subscription = subscriptionFactory.createMQSubscription( pFunctionCall, fields );
		return new CachedSubscription( subscription, logger, supplyFactory );
	}
}
