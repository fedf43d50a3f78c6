/*
 * Immutable pairing of a record with the supply that came with one change to it, handed to
 * subscription observers. The one-argument constructor fills in an empty supply from the supply
 * factory. The two-argument form stores whatever it is given, including null.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.logging.JmixToStringStyle;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.impl.MkvSupplyFactoryImpl;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.builder.ToStringBuilder;

@Keep
@KeepPublicClassMemberNames
public final class RecordEvent implements IRecordEvent {

    private final IMkvRecord record;
    private final MkvSupply supply;

    public RecordEvent(final IMkvRecord recordIn) {
        this(recordIn, new MkvSupplyFactoryImpl().empty());
    }

    public RecordEvent(final IMkvRecord recordIn,
                       final MkvSupply supplyIn) {
        this.record = recordIn;
        this.supply = supplyIn;
    }

    @Override
    public IMkvRecord getRecord() {
        return this.record;
    }

    @Override
    public MkvSupply getSupply() {
        return this.supply;
    }

    @Override
    public String toString() {
        // Shows both the record's current supply and this event's supply, each labelled with field
        // names from the record's type. A null record throws here.
        return new ToStringBuilder(this, JmixToStringStyle.JMIX_DEFAULT)
            .append("RecordSupply", SupplyUtils.toString(this.record.getSupply(), this.record.getMkvType()))
            .append("UpdateSupply", SupplyUtils.toString(this.supply, this.record.getMkvType()))
            .toString();
    }

}
