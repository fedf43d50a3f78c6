package com.selvolix.jmix.platform.entitlement;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

/**
 * Describes the ways a user can be allowed certain privileges on a specified
 * resource.
 */
@Keep
@KeepPublicClassMemberNames
public enum EntitlementPermission {

    /**
     * The user is allowed access to the resource
     */
    ALLOW(0, "ALLOW"),
    /**
     * The user is denied access to the resource
     */
    DENY(1, "DENY"),
    /**
     * The resource is not available to this user
     */
    NOTAVAIL(2, "NOTAVAIL"),
    /**
     * There was an error retrieving the requested permission
     */
    PERMERROR(3, "PERMERROR");

    /**
     * Each constant carries a numeric code, 0 for ALLOW through 3 for PERMERROR, and a label equal
     * to its own name.
     */
    private EntitlementPermission(int code, String label) {
        this.code = code;
        this.label = label;
    }
    private int code;
    private String label;
}
