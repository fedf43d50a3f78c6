/*
 * Wraps a record and answers getSupply with the supply taken once from record.cloneSupply() at
 * construction, instead of asking the wrapped record each time.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;

final class ClonedSupplyRecord extends DelegatingMkvRecord
{

    private final MkvSupply clonedSupply;

    ClonedSupplyRecord(IMkvRecord record)
    {
        super(record);

        clonedSupply = record.cloneSupply();
    }

    @Override
    public MkvSupply getSupply()
    {
        return clonedSupply;
    }

}
