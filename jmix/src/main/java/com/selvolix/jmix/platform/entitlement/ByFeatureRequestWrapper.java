package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.JmixToStringStyle;
import com.selvolix.jmix.platform.entitlement.userrules.IEntitlementRulesRequest;
import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicProtectedClassMemberNames;

import java.util.Arrays;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>ByFeatureRequestWrapper</code> is an abstraction of an entitlement
 * request for a certain user, grouped by a user's feature, and enabled by the
 * user and security manager rules (optionally further filtered by user defined
 * rules).
 */
@Keep
@KeepPublicProtectedClassMemberNames
public abstract class ByFeatureRequestWrapper<T>
        implements IEntitlementRulesRequest<T> {

    private final String feature;
    private final String user;
    private final String service;
    private final IMkvFunction entitlementFunction;
    /**
     * Unlike the identity fields, these are mutable. They are set after construction through the
     * chaining setters and stay null until then.
     */
    private IPublishableFunctionRequest publishableFunctionRequest;
    private T data;

    /**
     * Constructor.
     *
     * @param func      The entitlement {@link IMkvFunction}
     * @param usr           The user to whom the request applies
     * @param feature      The feature to whom the request applies
     * @param srv           The service responsible for the request entitlement
     */
    public ByFeatureRequestWrapper(IMkvFunction func, String usr, String feature,
            String srv) {
        // Only user, feature and service are checked, each throwing IllegalArgumentException if
        // null. Empty strings pass, and the function is stored as given.
        Validate.noNullElements(Arrays.asList(usr, feature, srv),
                "One of the request parameters is null.");
        this.user = usr;
        this.feature = feature;
        this.entitlementFunction = func;
        this.service = srv;
    }

    /**
     * Returns this so setters can chain. The wrapper itself is not copied.
     */
    @Override
    public final ByFeatureRequestWrapper<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public final T getData() {
        return data;
    }

    @Override
    public final String getFeature() {
        return feature;
    }

    @Override
    public final String getUser() {
        return user;
    }

    @Override
    public final ByFeatureRequestWrapper<T> setPublishableFunctionRequest(
            IPublishableFunctionRequest request) {
        this.publishableFunctionRequest = request;
        return this;
    }

    @Override
    public final IPublishableFunctionRequest getPublishableFunctionRequest() {
        return publishableFunctionRequest;
    }

    protected final IMkvFunction getEntitlementFunction() {
        return this.entitlementFunction;
    }

    protected final String getService() {
        return service;
    }

    /**
     * Leaves out the entitlement function and the publishable request.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, JmixToStringStyle.JMIX_DEFAULT)
                .append("User", user)
                .append("Feature", feature)
                .append("Service", service)
                .append("Data", data).toString();
    }

    /**
     * Converts an integer entitlement code value to the corresponding
     * representative enumeration.
     *
     * @param entitlementCode the code to convert
     * @return the enumeration that corresponds to the code
     */
    protected static EntitlementPermission esResponse2Permission(
            int entitlementCode) {
        EntitlementPermission perm;
        // Code mapping: 0 allows, 1 denies, and 3 and 4 mean not available. Every other value,
        // including 2 and negatives, maps to PERMERROR, so an unknown code never yields ALLOW.
        switch (entitlementCode) {
            case 0:
                perm = EntitlementPermission.ALLOW;
                break;
            case 1:
                perm = EntitlementPermission.DENY;
                break;
            case 3:
            case 4:
                perm = EntitlementPermission.NOTAVAIL;
                break;
            default:
                perm = EntitlementPermission.PERMERROR;
        }
        return perm;
    }
}
