package com.selvolix.jmix.platform.log;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.subscribe.impl.SupplyUtils;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvType;

/**
 * This strategy can be used if supplies are to be traced to the log.
 */
public class LoggingSupplyTracingStrategy implements ISupplyTracingStrategy {
    @Override
    public void traceSupply(MkvSupply supply, IMkvType mkvType, ILogger logger) {
        // All formatting and output is left to SupplyUtils; this strategy adds nothing of its own.
        SupplyUtils.log(supply, mkvType, logger);
    }
}
