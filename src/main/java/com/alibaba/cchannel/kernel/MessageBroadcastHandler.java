/*
 * Declares the two hooks for passing a received push packet on to its app and announcing channel
 * status changes, each given an Android context and handler.
 */
package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.os.Handler;

import com.alibaba.cpush.client.ChannelStatus;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.codec.Push;

interface MessageBroadcastHandler {

	public void onReceivedMessage(Push request, Context context,
			Handler handler, CloudChannelClient cloudChannelClient);

	public void onChannelStatusChanged(Context context, Handler handler,
			ChannelStatus status);

}
