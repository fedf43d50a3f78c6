package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.jmix.platform.publish.IPublishableFunctionRequest;
import com.selvolix.jmix.platform.publish.IPublishableObject;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.UUID;

/**
 * Implementation of {@link IMessageQueueIdProvider} that returns a
 * unique ID for each request. The ID depends on the logical ID provided in
 * {@link #provideId(IPublishableFunctionRequest, String)}
 *
 *
 */
@Keep
@KeepPublicClassMemberNames
public class UniqueMessageQueueIdProvider implements IMessageQueueIdProvider {
    @Override
    public final String provideId(final IPublishableFunctionRequest request, final String statelessQueueId) {
        // Appends a fresh random UUID, with characters matched by DIRTY_CHARS replaced by
        // underscores, so repeated calls with the same statelessQueueId yield different IDs.
        return statelessQueueId + IPublishableObject.DIRTY_CHARS.matcher(UUID.randomUUID().toString()).replaceAll("_");
    }
}
