package com.selvolix.jmix.platform.log;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * This strategy can be used if no tracing is required
 */
@Keep
@KeepPublicClassMemberNames
public class NullSupplyTracingStrategy implements ISupplyTracingStrategy {
    /**
     * Left empty, so choosing this strategy turns supply tracing off without a check at each call
     * site.
     */
    @Override
    public void traceSupply(MkvSupply supply, IMkvType mkvType, ILogger logger) {
        // Do nothing
    }
}
