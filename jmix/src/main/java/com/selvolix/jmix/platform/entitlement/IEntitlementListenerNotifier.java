/*
 * Package-private callback that routes a permission result for a request to whatever handles it.
 */
package com.selvolix.jmix.platform.entitlement;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
interface IEntitlementListenerNotifier<T> {

    void notify(EntitlementPermission perm,
            IEntitlementRequest<T> er);
}
