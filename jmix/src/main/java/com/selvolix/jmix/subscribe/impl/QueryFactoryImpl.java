/*
 * Builds MkvQuery instances that all share this factory's logger. Each create overload either
 * takes an IMkv per call or uses the one fixed when the factory was built. Overloads without a
 * field collection pass null as the fields argument.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.core.IMkvObjectParams;
import com.selvolix.jmix.core.IMkvRecordFieldCollection;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.jmix.subscribe.IQuery;
import com.selvolix.jmix.subscribe.IQueryFactory;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Default factory for MKV {@link IQuery} objects.
 */
@Keep
@KeepPublicClassMemberNames
public class QueryFactoryImpl implements IQueryFactory {

    private final ILogger logger;
    private final IMkv mkv;

    /**
     * Creates its own MkvImpl and a logger from JmixLogFactory.
     */
    public QueryFactoryImpl() {
        this(new MkvImpl(), new JmixLogFactory().createLogger());

    }

    public QueryFactoryImpl(final IMkv pMkv) {
        this(pMkv, new JmixLogFactory().createLogger());
    }
    
    /**
     * Both arguments are stored as given, with no validation.
     */
    public QueryFactoryImpl(final IMkv pMkv, final ILogger pLogger) {
        this.mkv = pMkv;
        this.logger = pLogger;

    }

    @Override
    public final IQuery create(final IMkvObjectParams pMkvObjectParams, IMkv pMkv) {
        // Delegates with null fields, so both per-call IMkv overloads end in the same MkvQuery
        // constructor.
        return create(pMkvObjectParams, pMkv, null);
    }

    @Override
    public final IQuery create(final IMkvObjectParams pMkvObjectParams, IMkv pMkv, final IMkvRecordFieldCollection pSubFields) {
        return new MkvQuery(pMkvObjectParams, pMkv, pSubFields, this.logger);
    }

    @Override
    public IQuery create(IMkvObjectParams pMkvObjectParams) {
        // Uses the constructor-supplied IMkv, not a caller-supplied one.
        return new MkvQuery(pMkvObjectParams, this.mkv, null, this.logger);
    }

    @Override
    public IQuery create(IMkvObjectParams pMkvObjectParams, IMkvRecordFieldCollection pSubFields) {
        return new MkvQuery(pMkvObjectParams, this.mkv, pSubFields, this.logger);
    }
}
