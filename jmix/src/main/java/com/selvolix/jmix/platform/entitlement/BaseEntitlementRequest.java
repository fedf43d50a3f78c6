package com.selvolix.jmix.platform.entitlement;

import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.JmixToStringStyle;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.events.MkvFunctionCallListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv.helper.MkvSupplyFactory;
import com.selvolix.mkv_wrappers.IMkvFunction;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>BaseEntitlementRequest</code> is an abstraction of an entitlement
 * request for a certain user on a particular resource, grouped by a user's
 * feature, and enabled by the user and security manager rules (optionally
 * further filtered by user defined rules).
 */
abstract class BaseEntitlementRequest<T>
        extends ByFeatureRequestWrapper<T>
        implements IEntitlementRequest<T>, MkvFunctionCallListener {

    private final String resource;
    private final ILogger logger;

    /**
     * Constructor.
     *
     * @param func      The entitlement {@link IMkvFunction}
     * @param usr           The user to whom the request applies
     * @param rsrc         The resource to whom the request applies
     * @param feature      The feature to whom the request applies
     * @param srv           The service responsible for the request entitlement
     * @param logger        The logger used to trace requests and replies
     */
    BaseEntitlementRequest(IMkvFunction func, String usr, String rsrc,
            String feature, String srv,
            ILogger logger) {

        super(func, usr, feature, srv);
        // Only the resource is checked here; the other arguments go to the superclass.
        Validate.notNull(rsrc, "One of the request parameters is null.");
        this.resource = rsrc;
        this.logger = logger;
    }

    /**
     * Called once per onResult or onError; each subclass decides how the permission reaches its
     * listener.
     */
    abstract void deliverPermission(EntitlementPermission perm);

    /**
     * The request is traced before the null check, so an attempt with no entitlement function
     * still appears in the log.
     */
    protected final void requestEntitlement() throws MkvException {
        this.logger.key(this.getClass().getSimpleName())
                .action("entitlement request")
                .token("Function", getEntitlementFunction())
                .token("User", getUser())
                .token("Service", getService())
                .token("Resource", resource)
                .token("Feature", getFeature()).end();

        IMkvFunction entlFunction = getEntitlementFunction();
        if (entlFunction == null) {
            throw new MkvObjectNotAvailableException();
        }
        // The call arguments go in the order user, service, resource, feature, not the
        // constructor's order (user, resource, feature, service).
        entlFunction.call(MkvSupplyFactory
                .create(new Object[]{getUser(), getService(),
                    getResource(), getFeature()}),
                this);
    }

    @Override
    public void onResult(MkvFunctionCallEvent mkvFunctionCallEvent,
            MkvSupply mkvSupply) {
        EntitlementPermission perm;
        try {
            // The reply text's part before the first ':' is an integer code, e.g. "1:..." gives
            // code 1. A non-numeric or empty leading part makes parseInt throw, which yields
            // PERMERROR.
            String[] replyParts = mkvSupply.getString(0).split(":");
            int errorCode = Integer.parseInt(replyParts[0]);
            perm = esResponse2Permission(errorCode);
        } catch (NumberFormatException e) {
            perm = EntitlementPermission.PERMERROR;
        } catch (MkvException e) {
            perm = EntitlementPermission.PERMERROR;
        }
        this.logger.key(this.getClass().getSimpleName())
                .action("entitlement reply")
                .token("Function", getEntitlementFunction().getName())
                .token("User", getUser())
                .token("Service", getService())
                .token("Resource", resource)
                .token("Feature", getFeature())
                .token("Permission", perm).end();
        // The reply is traced before the permission is handed on.
        deliverPermission(perm);
    }

    @Override
    public void onError(MkvFunctionCallEvent mkvFunctionCallEvent,
            byte errCode, String errStr) {
        // Any call error, whatever its code, becomes PERMERROR after being traced.
        this.logger.key(this.getClass().getSimpleName())
                .action("entitlement reply error")
                .token("Function", getEntitlementFunction().getName())
                .token("User", getUser())
                .token("Service", getService())
                .token("Resource", resource)
                .token("Feature", getFeature())
                .token("Errorcode", errCode)
                .token("ErrorMessage", errStr).end();
        deliverPermission(EntitlementPermission.PERMERROR);
    }

    @Override
    public final String getResource() {
        return resource;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, JmixToStringStyle.JMIX_DEFAULT)
                .appendSuper(super.toString())
                .append("Resource", getResource())
                .toString();
    }
}
