/*
 * A unit of deferred work that runs against a channel client and may throw.
 */
package com.alibaba.cchannel.kernel.support;

import com.alibaba.cpush.client.CloudChannelClient;

public interface OfflineTask {
    void execute(CloudChannelClient channelClient) throws Exception;
}
