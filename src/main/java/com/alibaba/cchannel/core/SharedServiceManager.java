/*
 * Starts and binds the shared service for this app and, while it is alive, relays package removals
 * as detach broadcasts. The constructor registers the uninstall receiver. startSharedService may
 * unpack the bundled dynamic library, then starts and binds with an intent built from the
 * connection, and destroy unregisters the receiver. The getters read the last connection passed
 * in, so startSharedService must run first.
 */
package com.alibaba.cchannel.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SharedServiceManager {

    private AtomicBoolean startingWithLinkToDeath = new AtomicBoolean(false);
    private SharedServiceConnection sharedServiceConnection;
    private Context context;
    private String mainPackage;

    public SharedServiceManager(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        this.context.registerReceiver(uninstallReceiver, intentFilter);
    }

    private final BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // The data string has the form package:<name>; stripping the scheme leaves the removed
            // package name.
            String packageName = intent.getDataString().replace("package:", "");
            // Removals of this app itself are not relayed; any other package triggers a detach
            // broadcast that carries its name.
            if (!packageName.equals(context.getPackageName())) {
                Intent detachIntent = new Intent("com.alibaba.cpush.app.detach");
                try {
                    detachIntent.putExtra("packageName", packageName);
                    if(android.os.Build.VERSION.SDK_INT >= 12){
                        // From API 12 on, broadcasts skip stopped apps unless this flag is set, so
                        // receivers in apps that were never launched would miss it.
                        detachIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    context.sendBroadcast(detachIntent);
                } catch (Exception e) {
                    Log.e("CloudChannel", "detachIntent" + e);
                }
            }
        }
    };

    public void startSharedService(SharedServiceConnection serviceConnection) {
        ServiceContainer.ProductionModel productionModel =
            ServiceContainer.getProductionModel(context, ServiceContainer.class);
        File sdkCachePath = DynamicLibLoaderUtils.getSDKCachePath(context);
        // Unpacking happens only when dynamic libraries are enabled, the build is in RELEASE mode,
        // and the cache path is missing or unreadable; a failed unpack is logged and startup
        // carries on.
        if (CloudChannelConstants.isEnableDynamicLib()
            && productionModel == ServiceContainer.ProductionModel.RELEASE) {
            if (sdkCachePath == null || !sdkCachePath.canRead()) {
                try {
                    DynamicLibLoaderUtils.extractInnerLib(sdkCachePath);
                } catch (Exception e) {
                    Log.w("CloudChannel", "SharedServiceManager: extract sdk to (" + sdkCachePath + ")");
                }
            }
        }
        doStartSharedService(serviceConnection);
    }

    private void doStartSharedService(SharedServiceConnection serviceConnection) {
        this.sharedServiceConnection = serviceConnection;
        Intent intentService = new Intent();
        intentService.setAction(serviceConnection.getAction());
        intentService.putExtra("sid", serviceConnection.getSID());
        intentService.putExtra("appID", serviceConnection.getAppID());
        intentService.putExtra("platformKey", serviceConnection.getPlatformId());
        intentService.putExtra("account", serviceConnection.getAppAccount());

        // startService keeps the service running on its own, while bindService delivers the binder
        // to the connection and creates the service if needed.
        context.startService(intentService);
        context.bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void setMainPackage(String mainPackage) {
        this.mainPackage = mainPackage;
    }

    public void setStartingWithLinkToDeath(boolean value) {
        startingWithLinkToDeath.set(value);
    }

    public void destroy() {
        try {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, so swallowing it lets destroy be called more than once.
            context.unregisterReceiver(uninstallReceiver);
        } catch (Throwable e) {
        }
    }
    
    public int getAppKey(){
            return sharedServiceConnection.getAppID();
    }
    
    public String getSID(){
        return sharedServiceConnection.getSID();
    }
    
    public int getPlatformId(){
        return sharedServiceConnection.getPlatformId();
    }
}
