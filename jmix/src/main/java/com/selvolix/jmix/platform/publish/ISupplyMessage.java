package com.selvolix.jmix.platform.publish;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Basic container for the context surrounding a supply message.
 */
@Keep
@KeepPublicClassMemberNames
public interface ISupplyMessage {

    /**
     * @return the supply object coming from mkv.
     */
    MkvSupply getSupply();

    /**
     * @return supply message's id
     */
    String getMessageId();
}
