package com.selvolix.jmix.core;

import com.selvolix.mkv.MkvSupply;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicProtectedClassMemberNames;

/**
 * The <code>MkvSupplyHolder</code> class is a wrapper of MkvSupply box.
 * <p>
 * This class should be used just to contain references.
 */
@Keep
@KeepPublicProtectedClassMemberNames
public abstract class MkvSupplyHolder {

    /**
     * Stays null after the no-argument constructor until setMkvSupply or copySupply assigns it.
     */
    private MkvSupply mkvSupply;

    /**
     * Constructor.
     */
    protected MkvSupplyHolder() {
    }

    /**
     * Constructor.
     *
     * @param supply The MKV supply to wrap
     */
    protected MkvSupplyHolder(MkvSupply supply) {
        this.mkvSupply = supply;
    }

    /**
     * Gets the wrapped MKV supply.
     *
     * @return The wrapped {@link MkvSupply} object
     */
    protected MkvSupply getMkvSupply() {
        // May return null when nothing has been assigned yet.
        return mkvSupply;
    }

    /**
     * Sets the MKV supply to be wrapped.
     *
     * @param mkvSupply The {@link MkvSupply} to wrap
     */
    protected void setMkvSupply(MkvSupply mkvSupply) {
        this.mkvSupply = mkvSupply;
    }

    /**
     * Copy the MkvSupply contained by <code>supplyHolder</code> within the
     * current <code>MkvSupplyHolder</code>, replacing its own supply.
     *
     * @param supplyHolder The supply holder to copy from
     */
    protected void copySupply(MkvSupplyHolder supplyHolder) {
        // Copies the reference only, so both holders then share one MkvSupply. A null holder
        // argument throws NullPointerException.
        this.mkvSupply = supplyHolder.getMkvSupply();
    }
}
