package com.selvolix.jmix.platform.log;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvType;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * A strategy that can be used to customise the way in which supplies are traced to the log
 */
@Keep
@KeepPublicClassMemberNames
public interface ISupplyTracingStrategy {
    /**
     * Called for each supply; the implementation decides whether and how it reaches the logger.
     */
    void traceSupply(MkvSupply supply, IMkvType mkvType, ILogger logger);

}
