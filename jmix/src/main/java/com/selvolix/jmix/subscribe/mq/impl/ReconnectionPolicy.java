/*
 * Mutable default IReconnectionPolicy holding one flag that starts true, so automatic reconnection
 * stays on unless setAutomaticReconnectOnDisconnection(false) is called.
 * AutomaticMQSubscriptionBuilder uses a fresh instance as its default.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.mq.IReconnectionPolicy;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class ReconnectionPolicy implements IReconnectionPolicy
{
    public static final boolean DEFAULT_AUTOMATIC_RECONNECTION_ON_DISCONNECTION = true;

    private boolean automaticReconnectOnDisconnection = DEFAULT_AUTOMATIC_RECONNECTION_ON_DISCONNECTION;

    @Override
    public boolean isAutomaticReconnectOnDisconnection()
    {
        return automaticReconnectOnDisconnection;
    }

    public void setAutomaticReconnectOnDisconnection(boolean automaticReconnectOnDisconnection)
    {
        this.automaticReconnectOnDisconnection = automaticReconnectOnDisconnection;
    }
}
