/*
 * Builds the handler that turns channel events into Android broadcasts. A push packet goes as a
 * notification broadcast to the package registered for its appID, or triggers a detach of that
 * appID when none is registered. A status change goes as a status broadcast carrying a lowercase
 * name. The appID-to-package table combines the given mapping with the offline manager's attach
 * list.
 */
package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.AttachTask;
import com.alibaba.cchannel.kernel.support.OfflineTaskManager;
import com.alibaba.cpush.client.ChannelStatus;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.codec.Push;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageBroadcastHandlerFactory {

	// 消息处理类
	public MessageBroadcastHandler createPushMessageHandler(
			Map<String, Map<String, String>> appMapping,
			OfflineTaskManager offlineTaskManager) {

		return new DefaultImpl(appMapping, offlineTaskManager);
	}

	public class DefaultImpl implements MessageBroadcastHandler {

		private Map<String, Map<String, String>> appMapping;

		public DefaultImpl(Map<String, Map<String, String>> appMapping,
				OfflineTaskManager offlineTaskManager) {
			this.appMapping = initAppMapping(appMapping, offlineTaskManager);
		}

		private Map<String, Map<String, String>> initAppMapping(
				Map<String, Map<String, String>> appMapping,
				OfflineTaskManager offlineTaskManager) {

			// A given map is filled in place and kept; a null one is replaced by an empty HashMap.
			if (appMapping == null) {
				appMapping = new HashMap<String, Map<String, String>>();
			}

			List<AttachTask> attachedTasks = offlineTaskManager
					.getAttachService().getAttachList();

			if (attachedTasks != null && attachedTasks.size() > 0) {
				for (AttachTask attachTask : attachedTasks) {
					Map<String, String> _maps = new HashMap<String, String>();
					_maps.put("appID", "" + attachTask.getAppID());
					_maps.put("packageName", attachTask.getPackageName());
					// Keyed by the task's uid as a string, so a later task with the same uid
					// overwrites an earlier one; appID is stored as text and parsed back per
					// message.
					appMapping.put("" + attachTask.getUid(), _maps);
				}
			}
			return appMapping;
		}

		@Override
		public void onReceivedMessage(Push request, Context context,
				Handler handler, CloudChannelClient cloudChannelClient) {

			Intent intent = new Intent();

			String action = "com.alibaba.cchannel.action.NOTIFICATION";

			intent.setAction(action);

			String packageName = null;
			Set<Map.Entry<String, Map<String, String>>> appMaps = appMapping
					.entrySet();
			// Every entry is checked without breaking, so if several carry the same appID the last
			// one iterated wins; each non-null entry needs a numeric appID string for parseInt.
			for (Map.Entry<String, Map<String, String>> entry : appMaps) {
				Map<String, String> packageMaps = entry.getValue();
				if (packageMaps == null) {
					continue;
				}
				// 通讯体中的appId
				int appId = request.appID;
				if (appId == Integer.parseInt(packageMaps.get("appID"))) {
					packageName = packageMaps.get("packageName");
				}
			}

			if (packageName != null) {
				intent.setPackage(packageName);

				intent.putExtra("message_data", request.content);
				intent.putExtra("appID", request.appID);
				intent.putExtra("messageId", request.messageID);

				if (Build.VERSION.SDK_INT >= 12) {
					intent.setFlags(32);
				}
				context.sendBroadcast(intent);
			} else {
				// 如果没有匹配的包名就取消这个app的订阅
				try {
					// Failures of the detach are only logged; the Future it returns is not waited
					// on.
					cloudChannelClient.detach(request.appID);
				} catch (Exception e) {
					Log.e("CloudChannel", "detach", e);
				}
			}
		}

		@Override
		public void onChannelStatusChanged(Context context, Handler handler,
				ChannelStatus status) {

			Intent intent = new Intent(
					"com.alibaba.cchannel.action.CHANNEL_STATUS");
			intent.putExtra("channel_status", convertStatus(status));
			context.sendBroadcast(intent);
		}

		private String convertStatus(ChannelStatus status) {

			// Statuses other than the three listed map to null.
			String result = null;

			if (ChannelStatus.CONNECTED == status) {
				result = "connected";
			}

			else if (ChannelStatus.CONNECTING == status) {
				result = "connecting";
			}

			else if (ChannelStatus.DISCONNECTED == status) {
				result = "disconnected";
			}

			return result;
		}

	}
}
