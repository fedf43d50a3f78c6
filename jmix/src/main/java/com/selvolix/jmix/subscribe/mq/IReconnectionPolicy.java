/*
 * Single-flag policy saying whether a subscription should reconnect automatically after a
 * disconnection.
 */
package com.selvolix.jmix.subscribe.mq;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public interface IReconnectionPolicy
{
    boolean isAutomaticReconnectOnDisconnection();
}
