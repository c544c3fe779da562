/*
 * Supplies a do-nothing implementation of DynamicService that a runtime-loaded service can extend,
 * holding the host Service and the identity values (app ID, account, SID, platform key) pushed in
 * through setters. Lifecycle callbacks are empty except onCreate, which records the host's package
 * name, so the host must be set before onCreate is forwarded to it.
 */
package com.alibaba.cchannel.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.alibaba.cchannel.core.support.SystemSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class AbstractDynamicService implements DynamicService{

    protected Service hostService;

    protected int mainAppID;

    protected String mainPackageName;

    protected String mainAppAccount;

    protected String mainAppSID;

    protected int mainPlatformKey;

    protected AtomicBoolean started = new AtomicBoolean(false);

    protected VersionListener versionListener;

    /**
     * Starts as a fresh SystemSettings so that isDevelopModel can be called before
     * setSystemSettings replaces it.
     */
    protected SystemSettings systemSettings = new SystemSettings();

    public AbstractDynamicService(){}

    public AbstractDynamicService(Service hostService, VersionListener versionListener) {
        this.hostService = hostService;
        this.versionListener = versionListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Needs hostService from the two-argument constructor or from setHostService first; with
        // the no-argument constructor and no setter call this throws NullPointerException.
        this.mainPackageName = hostService.getApplicationContext().getPackageName();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 equals Service.START_STICKY_COMPATIBILITY in Android.
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false tells Android not to call onRebind when clients bind again.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    public void setVersionListener(VersionListener listener) {
        this.versionListener = listener;
    }

    public void setAppID(int appID) {
        this.mainAppID = appID;
    }

    public void setAppAccount(String appAccount) {
        this.mainAppAccount = appAccount;
    }

    public void setAppSID(String appSID) {
        this.mainAppSID = appSID;
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setPlatformKey(Integer platformKey) {
        this.mainPlatformKey = platformKey;
    }

    @Override
    public void reportMessage(int appID, long msgID, byte code, boolean ack) {
    }

    @Override
    public void wakeup() {

    }
    
    public boolean isDevelopModel() {
        // True only when the current settings' production model is DEV; any other model, including
        // RELEASE, gives false.
        return systemSettings.productionModel.equals(ServiceContainer.ProductionModel.DEV);
    }

    @Override
    public void setSystemSettings(SystemSettings settings) {
        this.systemSettings = settings;
    }

    /**
     * Writes the same field as setAppSID.
     */
    public void setMainAppSID(String mainAppSID) {
        this.mainAppSID = mainAppSID;
    }

    @Override
    public byte getSDKVersion() {
        return 0;
    }
    
    public Service getHostService(){
        return hostService;
    }
    
    @Override
    public void setHostService(Service service){
        this.hostService= service;
    }
}
