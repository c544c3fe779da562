/*
 * Service listener that acts only on start commands whose extra "action_type" equals
 * "action_wakeup", forwarding them to the service's wakeup. Create and destroy do nothing.
 */
package com.alibaba.cchannel.push.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.cchannel.core.DynamicService;
import com.alibaba.cchannel.core.ServiceListener;

public class ChannelWakeupListener implements ServiceListener {
    public static final int msg_open = 0x04;
    public static final int msg_delete = 0x08;

    private final Context context;
    private DynamicService service;

    public ChannelWakeupListener(Context context, DynamicService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // Null intents are ignored, and any error thrown by wakeup is swallowed so the start
        // command itself never fails.
        if (intent != null && "action_wakeup".equals(intent.getStringExtra("action_type"))) {
            try {
                service.wakeup();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onDestroy() {

    }

}
