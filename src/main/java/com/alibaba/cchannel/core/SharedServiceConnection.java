/*
 * Extends ServiceConnection with the action and identity values used to build the start-and-bind
 * intent.
 */
package com.alibaba.cchannel.core;

import android.content.ServiceConnection;

public interface SharedServiceConnection extends ServiceConnection {
    public String getAction();
    public String getSID();
    public int getAppID();
    public int getPlatformId();
    public String getAppAccount();
}
