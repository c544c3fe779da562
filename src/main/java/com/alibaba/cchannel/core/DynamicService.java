/*
 * Declares the contract that a runtime-loaded service implementation must meet: the Android
 * Service lifecycle callbacks, which a host Service forwards to it, plus setters that hand it the
 * host, the version listener, identity values and system settings, and hooks for message reports,
 * wakeups and the SDK version byte.
 */
package com.alibaba.cchannel.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.alibaba.cchannel.core.support.SystemSettings;

public interface DynamicService {

    IBinder onBind(Intent intent);

    void onCreate();

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);
    
    void setHostService(Service service);

    void setVersionListener(VersionListener listener);

    void setAppID(int appID);

    void setAppAccount(String appAccount);

    void setAppSID(String appSID);

    void setPlatformKey(Integer platformKey);
    
    void reportMessage(int appID, long msgID, byte code, boolean ack);

    void wakeup();
    
    void setSystemSettings(SystemSettings settings);

    byte getSDKVersion();

}
