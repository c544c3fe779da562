/*
 * Leaves both connection callbacks abstract and defaults the action to null, so subclasses that
 * skip getAction send an intent without one.
 */
package com.alibaba.cchannel.core;

import android.content.ComponentName;
import android.os.IBinder;

public abstract class SharedServiceConnectionAdapter implements SharedServiceConnection {
    @Override
    public String getAction() {
        return null;
    }

    @Override
    public abstract void onServiceConnected(ComponentName name, IBinder service);

    @Override
    public abstract void onServiceDisconnected(ComponentName name);
}
