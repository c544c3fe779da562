/*
 * A single shared instance through which an Android app sets up a push session, starts a shared
 * background channel service, and then calls that service. init installs the security box, stores
 * the platform code and obtains a session id through CloudChannelHelper. The id is fetched on the
 * calling thread when no callback is given, otherwise on a pool thread. register then binds to the
 * shared service and keeps the returned IChannelService in remoteService. Most other operations
 * post a remoteService call to ThreadPoolFactory's single-thread pool and report the outcome
 * through the helper, which posts callbacks to its handler. Remote requests go through
 * runnableTaskManager, which receives the service when it connects.
 */
package com.alibaba.cchannel;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.cchannel.core.IChannelService;
import com.alibaba.cchannel.core.SharedServiceConnection;
import com.alibaba.cchannel.core.SharedServiceManager;
import com.alibaba.cchannel.core.security.ClientSideSecrutyBoxForSecurityguard;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.core.task.RunnableTask;
import com.alibaba.cchannel.core.task.RunnableTaskManager;
import com.alibaba.cchannel.push.receiver.CPushNotificationBuilder;
import com.alibaba.cchannel.registry.util.ResourceInfoManager;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.utils.DynamicLibLoaderUtils;
import com.alibaba.cchannel.utils.FileUtils;
import com.alibaba.cchannel.utils.SystemUtils;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 云端消息通道接口类。提供功能包括：
 * <li>1. 初始化通道功能：{@link CloudChannel#init(Context, Platform)}
 * <li>2. 启动消息通道功能：{@link CloudChannel#register(Context, String)}
 * <li>3. 停止消息通道功能：{@link CloudChannel#unregister()}
 * <li>4. 绑定应用账号功能：{@link CloudChannel#bindAccount(String)}
 * <li>5. 取消绑定应用账号功能：{@link CloudChannel#unbindAccount()}
 * <li>6. 消息状态上报功能：{@link CloudChannel#report(long, byte, boolean, RunnableCallback)}
 * <li>7. 设置接受时间功能：{@link CloudChannel#setAcceptTime(int, int, int, int, RunnableCallback)}
 * <li>8. 唤醒通道功能：{@link CloudChannel#wakeup()}
 * <li>9. 获取设备ID功能：{@link CloudChannel#getDeviceID()}
 * <li>10. 自定义消息栏功能：{@link CloudChannel#setCustomNotificationBuilder(CPushNotificationBuilder)}
 * <li>
 * <li><b>其他功能包括：</b>
 * <li>1. 开启magic rpc功能：{@link CloudChannel#enableMagicRPC()}
 * <li>2. 同步执行远程请求功能：{@link CloudChannel#callRemote(ServiceRequest)}
 * <li>3. 异步执行远程请求功能：{@link CloudChannel#callRemote(ServiceRequest, RunnableCallback)}
 */
public class CloudChannel {
    
    /**
     * Compared with the connected service's getSDKVersion: if the service reports a lower value,
     * the inner kernel is updated and the service restarted. It is also sent to ConfigManager.
     */
    public static final byte SDK_VERSION      = 0x11;
    
    /**
     * Created eagerly; with the private constructor below, getInstance is the only way to reach
     * it.
     */
    private static CloudChannel instance = new CloudChannel();
    
    /**
     * Set in onServiceConnected and reset to null when the service disconnects or its binder dies.
     * Each queued task reads it when it runs, not when it is queued.
     */
    private IChannelService remoteService;
    
    private Context context;
    
    /**
     * Package name the service reports as its main app; null until the first connection. isMaster
     * and updateSID compare the current package against it.
     */
    private String mainPackageName;
    
    private CPushNotificationBuilder notificationBuilder;
    
    /**
     * Main-looper handler used for async task delivery here; doRegister replaces it, but
     * CloudChannelHelper keeps the instance it was given at init.
     */
    private Handler handler = new Handler( Looper.getMainLooper() );
    
    public ResourceInfoManager resourceInfoManager;
    
    private SharedServiceManager sharedServiceManager;
    
    /**
     * Runs remote request tasks; it gets the service in onServiceConnected and flushes queued
     * async tasks after a successful bindAccount or a CONNECTED status broadcast.
     */
    private RunnableTaskManager runnableTaskManager = new RunnableTaskManager();
    
    private SharedServiceConnection connection;
    
    private CloudChannelHelper cloudChannelHelper;
    
    private CloudChannelInitializeProvider provider;

    private CloudChannel() {}

    /**
     * 经典方式获取实例对象
     * 
     * @return {@link CloudChannel}
     */
    public static CloudChannel getInstance() {
        return instance;
    }
    
    /**
     * 
     * 同步初始化通道方法。该方法必须首先执行调用。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param platform 推送平台类型
     * @throws Exception 异常
     */
    public void init(Context context, Platform platform ) throws Exception{
        // The null callback makes initSession run on this thread, so a failure surfaces as the
        // RuntimeException thrown by invokeFailedCallback.
        init(context, platform, new DefaultCloudChannelInitializeProvider(), null);
    }
    
    /**
     * 异步初始化通道方法。该方法必须首先执行调用。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param platform 推送平台类型
     * @param callback 异步回调. 详见：{@link RunnableCallback}. 异步回调中参数为初始化成功后的sid.
     */
    public void init(Context context, final Platform platform,final RunnableCallback<String> callback ) {
        init(context, platform, new DefaultCloudChannelInitializeProvider() , callback);
    }
    
    /**
     * 同步初始化通道方法。该方法必须首先执行调用。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param platform 推送平台类型
     * @param provider 初始化提供者
     * @throws Exception 异常
     */
    public void init(Context context, final Platform platform, CloudChannelInitializeProvider provider ) throws Exception{
        init( context, platform, provider, null );
    }
    
    /**
     * 初始化通道方法。该方法必须首先执行调用。callback为null时同步执行，否则异步执行。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param platform 推送平台类型
     * @param provider 初始化提供者
     * @param callback 异步回调. 详见：{@link RunnableCallback}. 异步回调中参数为初始化成功后的sid.
     */
    public void init(Context context, final Platform platform, CloudChannelInitializeProvider provider, final RunnableCallback<String> callback ) {
        // Must come first: the platform store below and initSession both reach the box through
        // SecurityBoxHolder.
        SecurityBoxHolder.init( new ClientSideSecrutyBoxForSecurityguard( context, platform, CloudChannelConstants.get_APPKEY_INDEX() ) );
        cloudChannelHelper = new CloudChannelHelper( context, handler, provider );
        this.provider = provider;
        this.context = context;
        // Stored under "platformKey" and read back by getPlatformId, the service connection,
        // config loading and every remote request task.
        SecurityBoxHolder.getSecurityBox().storeCustomState( "platformKey", platform.code() );
        // With a null callback this blocks until the sid is stored or throws; otherwise it returns
        // at once and the sid arrives through the callback.
        cloudChannelHelper.initSession( context, callback );
    }
    
    /**
     * 启动消息通道方法（无回调）。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param account AppAccount，应用账号
     */
    public synchronized void register(Context context, String account ){
        register( context, account, null );
    }
    
    /**
     * 异步启动消息通道方法。
     * 
     * @param context {@link Context} Android应用全局变量
     * @param account AppAccount，应用账号
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public synchronized void register(final Context context, final String account, final RunnableCallback<Void> callback ){
        // The whole registration, including the external-storage wait, runs on the pool, never on
        // the caller's thread.
        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            public void run() {
                doRegister( context, account, callback );
            }
        } );
    }
    
    /**
     * 停止消息通道方法（无回调）
     */
    public void unregister(){
        unregister( null );
    }
    
    /**
     * 异步停止消息通道方法
     * 
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public void unregister( final RunnableCallback<Void> callback ){
        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            
            @Override
            public void run() {
                try {
                    // A null remoteService here ends in the catch below, so calling unregister
                    // before connecting reports a failure instead of crashing the pool thread.
                    remoteService.unregister();
                    cloudChannelHelper.invokeSuccessCallback( callback, null );
                    
                }catch ( Throwable e ) {
                    cloudChannelHelper.invokeFailedCallback( callback, new Exception(e) );
                    Log.e( "CloudChannel" , "unregister : ", e );
                }
            }
        } );
        // Runs on the calling thread right away, without waiting for the queued remote unregister
        // to finish.
        cloudChannelHelper.unregisterReceivers();
    }
    
    /**
     * 获取设备ID.
     * 
     * @return <li> 如果成功，返回设备ID；</li><li> 如果失败，返回null。</li>
     */
    public String getDeviceID(){
        String id = null;
        try {
            // Any failure, including no connected service, yields null.
            id = remoteService.getDeviceID();
        }catch ( Throwable e ) {}
        return id;
    }
    
    /**
     * 绑定应用账号到推送后台（无回调）
     * 
     * @param account AppAccount，应用账号
     */
    public void bindAccount(String account ){
        bindAccount( account, null );
    }
    
    /**
     * 异步绑定应用账号到推送后台
     * 
     * @param account AppAccount，应用账号
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public void bindAccount(final String account , final RunnableCallback<Void> callback ){
        
        // Wraps the caller's callback so that a success also flushes runnableTaskManager's queued
        // async tasks. Because this adapter is never null, invokeFailedCallback never throws for
        // bindAccount.
        RunnableCallback<Void> callbackAdapter = new RunnableCallback<Void>() {

            @Override
            public void onSuccess( Void o ) {
                if ( callback != null ) {
                    callback.onSuccess( o );
                }
                runnableTaskManager.executeAsyncTasks( handler );
            }

            @Override
            public void onFailed( Exception e ) {
                if ( callback != null ) {
                    callback.onFailed( e );
                }
            }
        };

        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            
            @Override
            public void run() {
                try {
                    // The account is persisted before the remote call, so it stays stored even
                    // when binding fails.
                    cloudChannelHelper.saveAccount( account );
                    // sharedServiceManager is only created by doRegister, so calling this before
                    // register fails and reaches onFailed.
                    remoteService.bindAccountWithSID(sharedServiceManager.getAppKey(), sharedServiceManager.getPlatformId(),sharedServiceManager.getSID(),  account );
                    cloudChannelHelper.invokeSuccessCallback( callbackAdapter, null );
                }catch ( Throwable e ) {
                    cloudChannelHelper.invokeFailedCallback( callbackAdapter, new Exception(e) );
                    Log.e( "CloudChannel" , "bindAccount : ", e );
                }
            }
        } );
    }
    
    /**
     * 取消绑定应用账号（无回调）
     */
    public void unbindAccount(){
        unbindAccount( null );
    }
    
    /**
     * 异步取消绑定应用账号
     * 
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public void unbindAccount( final RunnableCallback<Void> callback ){
        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Local copy is removed first; it is gone even if the remote unbind then
                    // fails.
                    cloudChannelHelper.removeAccount();
                    remoteService.unbindAccount();
                    cloudChannelHelper.invokeSuccessCallback( callback, null );
                }catch( Throwable e ){
                    cloudChannelHelper.invokeFailedCallback( callback, new Exception(e) );
                    Log.e( "CloudChannel" , "unbindAccount : ", e );
                }
            }
        } );
    }
    
    /**
     * 上报消息状态（无回调）
     * 
     * @param messageID 消息ID
     * @param persistence 是否持久化
     * @param type 消息类型
     */
    public void report(long messageID, boolean persistence, byte type){
        // The parameter order differs between the two overloads (persistence before type here,
        // type before persistence there); this call swaps them to match.
        report( messageID, type, persistence, null );
    }
    
    /**
     * 异步上报消息状态
     * 
     * @param messageID 消息ID
     * @param persistence 是否持久化
     * @param type 消息类型
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public void report(final long messageID,final byte type,final boolean persistence , final RunnableCallback<Void> callback  ){
        
        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Only RemoteException is caught and reported here; other failures are not
                    // passed to the callback.
                    remoteService.reportMessage( messageID, type, persistence );
                    cloudChannelHelper.invokeSuccessCallback( callback, null );
                }catch ( RemoteException e ) {
                    cloudChannelHelper.invokeFailedCallback( callback, e );
                    Log.e( "CloudChannel" , "report : ", e );
                }
            }
        } );
    }
    
    /**
     * 设置接受消息的时间段（无回调）
     * 
     * @param startHour 开始 [时]
     * @param startMinute 开始 [分]
     * @param endHour 结束 [时]
     * @param endMinute 结束 [分]
     */
    public void setAcceptTime( int startHour , int startMinute , int endHour , int endMinute ){
        setAcceptTime(startHour, startMinute, endHour, endMinute, null);
    }
    
    /**
     * 异步设置接受消息的时间段
     * 
     * @param startHour 开始 [时]
     * @param startMinute 开始 [分]
     * @param endHour 结束 [时]
     * @param endMinute 结束 [分]
     * @param callback 异步回调. 详见：{@link RunnableCallback}
     */
    public void setAcceptTime( final int startHour ,final int startMinute , final int endHour ,final int endMinute ,  final RunnableCallback<Void> callback ){
        ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Hours and minutes are passed to the service unchecked.
                    remoteService.setAcceptTime( startHour, startMinute, endHour, endMinute );
                    cloudChannelHelper.invokeSuccessCallback( callback, null );
                }catch ( Throwable e ) {
                    cloudChannelHelper.invokeFailedCallback( callback, new Exception(e) );
                    Log.e( "CloudChannel" , "setAcceptTime : ", e );
                }
            }
        } );
    }
    
    /**
     * 唤醒通道
     */
    public void wakeup(){
        // The null check happens on the caller's thread; the task reads remoteService again when
        // it runs, and a RemoteException is only logged.
        if ( remoteService != null ) {
            ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
                
                @Override
                public void run() {
                    try {
                        remoteService.wakeup();
                    }catch ( RemoteException e ) {
                        Log.e( "CloudChannel" , "wakeup : ", e );
                    }
                }
            } );
        }
    }
    
    /**
     * 获取自定义消息栏
     * 
     * @return {@link CPushNotificationBuilder}
     */
    public CPushNotificationBuilder getCustomNotificationBuilder() {
        return notificationBuilder;
    }
    
    /**
     * 自定义消息栏
     * 
     * @param notificationBuilder {@link CPushNotificationBuilder}
     */
    public void setCustomNotificationBuilder( CPushNotificationBuilder notificationBuilder ) {
        this.notificationBuilder = notificationBuilder;
    }
    
    /**
     * 查询通道状态
     * 
     * @return true 可以使用远程服务；false 不可以使用远程服务
     */
    public boolean isReadyForCommunicate(){
        boolean sataus = false;
        try {
            // Short-circuits on a null service; any exception from the remote call also yields
            // false.
            sataus = remoteService != null && remoteService.isReadyForCommunicate();
        }catch( Exception e ){}
        return sataus;
    }
    
    /**
     * 同步执行远程请求
     * 
     * @param request 远程请求入参 {@link ServiceRequest}
     * @return 远程请求结果。返回 {@link ServiceResponse}
     * @throws TimeoutException 超时异常。如果超时，抛出此异常。
     * @throws RunnableException 任务执行异常。如果远程请求时，发生异常。将异常装入此类抛出。
     */
    public ServiceResponse callRemote(ServiceRequest request) throws TimeoutException,RunnableException{
        // context is only set by init or doRegister, so null means init has not run; the error is
        // wrapped in RunnableException.
        if(context==null) throw new RunnableException(new IllegalAccessException("Method 'CloudChannel.init()' must be called at first!"));
        // Blocks on the task manager, which runs the task from createRremoteInvokTask against the
        // connected service.
        return runnableTaskManager.executeTask( createRremoteInvokTask( request ) );
    }
    
    /**
     * 异步执行远程请求
     * 
     * @param request 远程请求入参 {@link ServiceRequest}
     * @param callback 异步回调. 回调参数 {@link ServiceResponse} 远程请求结果。
     */
    public void callRemote(ServiceRequest request , RunnableCallback<ServiceResponse> callback  ){
        // A null callback is rejected by throwing, while a missing init is reported through
        // onFailed on the caller's thread rather than via the handler.
        if( callback == null){
            throw new IllegalArgumentException( "callback can't be null." );
        }
        if(context==null) {
            callback.onFailed( new IllegalAccessException("Method 'CloudChannel.init()' must be called at first!"));
            return;
        }
        runnableTaskManager.executeAsyncTask( handler, createRremoteInvokTask( request ), callback );
    }
    
    /**
     * 开启magic rpc 功能
     */
    public void enableMagicRPC(){
        // Uses context, so init must have run; the cache file is created empty on first use, and
        // an IOException becomes an IllegalStateException.
        File cacheFile = new File( FileUtils.getCacheDir( context ),  "resource_meta_infos.db");
        if( !cacheFile.exists() ) {
            try {
                cacheFile.createNewFile();
            }catch ( IOException e ) {
                throw new IllegalStateException( e );
            }
        }
        resourceInfoManager = ResourceInfoManager.getInstance(cacheFile); 
    }
    
    /**
     * 获取平台标识类型
     * 
     * @return 平台标识
     */
    public int getPlatformId(){
    	// Reads the platform code stored by init.
    	return SecurityBoxHolder.getSecurityBox().readCustomState( "platformKey", Integer.class).intValue();
    }
    
    /**
     * 保存新的sid；当前应用为主应用时用新sid重连通道
     */
    public void updateSID(String sid){
        // A null sid is ignored. Any other sid is stored, but reconnect happens only when this
        // package is the master, which is never true before the first connection because
        // mainPackageName is still null.
        if(sid != null){
            SecurityBoxHolder.getSecurityBox().storeSID( sid );
            if( context != null && context.getPackageName().equals( mainPackageName ) ) {
               ThreadPoolFactory.getSingleThreadPool().execute( new Runnable() {
                   
                    @Override
                    public void run() {
                        try {
                            remoteService.reconnect( sid );
                        } catch ( RemoteException e ) {
                            Log.e( "CloudChannel", "reconnect : ", e );
                        }
                    }
                });
            }
        }
    }
    
    private void doRegister(Context context , String account , final RunnableCallback<Void> callback ){
        final Context appContext = context.getApplicationContext();

        // When SystemUtils.shouldInit is false nothing happens at all, and the callback is never
        // invoked.
        if(SystemUtils.shouldInit(appContext)){
            final SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
            // Thrown on the pool thread, not delivered to the callback; the sid comes from
            // initSession.
            if(securityBox.getSID()==null){
                throw new IllegalStateException("Error: sid is null. CloudChannel.init() must be called before CloudChannel.register().");
            }
            
            securityBox.storeCustomState( "account" , account);
            
            // 等待外部存储检查结束
            while( Environment.getExternalStorageState().equals( Environment.MEDIA_CHECKING ) ){
                try {
                    // Polls once a second until the media check ends; interruptions are swallowed,
                    // so the loop keeps going.
                    Thread.sleep( 1000 );
                    Log.d( "CloudChannel" ,"StorageState : "+ Environment.getExternalStorageState() );
                } catch ( InterruptedException e ) {}
            }
            
            this.context = appContext; 
            // Rebuilt from the application context; CloudChannelHelper still posts callbacks on
            // the handler it got at init.
            this.handler = new Handler( this.context.getMainLooper() );
            
            // Reused across repeated register calls, while a fresh connection object is created
            // each time.
            if(sharedServiceManager == null ){
                sharedServiceManager = new SharedServiceManager( this.context );
            }
            
            connection = new SharedServiceConnection() {


                @Override
                public String getAction() {
                    return "com.alibaba.cchannel.action.SERVICE_CONTAINER";
                }
                
                @Override
                public int getPlatformId() {
                	// Read on each call, so the platform code set by the latest init is used.
                	return securityBox.readCustomState( "platformKey", Integer.class).intValue();
                }

                @Override
                public int getAppID() {
                    return securityBox.getAppID();
                }

                @Override
                public String getAppAccount() {
                    // The account captured from this register call.
                    return account;
                }

                @Override
                public String getSID() {
                    return securityBox.getSID();
                }
                
                @Override
                public void onServiceConnected( ComponentName name, IBinder service ) {
                    try {
                        final String packageName = context.getPackageName();
                        Log.d( "CloudChannel", "Local service connected ("+packageName+")" );
                        
                        // If the binder cannot be adapted, this returns without invoking any
                        // callback.
                        remoteService = IChannelService.Stub.asInterface( service );
                        if(remoteService==null){
                            return;
                        }

                        // mainPackageName must be set before the master checks below and before
                        // setMainPackage.
                        mainPackageName = remoteService.getMainPackageName();
                        sharedServiceManager.setMainPackage( mainPackageName );
                        runnableTaskManager.setRemoteService( remoteService );

                        // 非主应用：共享服务断开时重新启动
                        if( !context.getPackageName().equals( mainPackageName ) ) {
                            
                            final SharedServiceConnection thisConnection = this;
                            final IBinder binder = service;
                            // For non-master apps, binder death restarts the shared service with
                            // this same connection and clears remoteService, so later calls see no
                            // service until it reconnects.
                            binder.linkToDeath( new IBinder.DeathRecipient() {

                                @Override
                                public void binderDied() {
                                    Log.d( "CloudChannel", String.format("Local service died (%s)" , packageName ) );
                                    if(sharedServiceManager!=null){
                                        sharedServiceManager.setStartingWithLinkToDeath( true );
                                        sharedServiceManager.startSharedService( thisConnection );
                                    }
                                    remoteService = null;
                                }
                            }, 0 );
                        }
                        
                        // 远程服务版本较旧时更新内核并重启服务
                        if( CloudChannel.SDK_VERSION <= remoteService.getSDKVersion() ){
                            
                            if(!context.getPackageName().equals( mainPackageName )){
                                bindAccount( account , null );
                            }else{
                                // getAppID here is the connection's own method above, returning
                                // the security box's app ID.
                                remoteService._mappingMaster( getAppID(), account );
                            }
                            
                            cloudChannelHelper.invokeSuccessCallback( callback, null );
                        }else{
                            // The update branch invokes no callback, and a failed restart is
                            // ignored.
                            DynamicLibLoaderUtils.updateSDKKernelFromInnerLib( context, false );
                            try {
                                remoteService.restart();
                            }catch ( Throwable e ) {}
                        }
                    }catch ( Throwable e ) {
                        // With a null callback, invokeFailedCallback throws a RuntimeException on
                        // the thread delivering this connection event.
                        cloudChannelHelper.invokeFailedCallback( callback, new Exception(e) );
                        Log.e( "CloudChannel", "onServiceConnected -- " + e.getMessage(), e );
                    }
                }

                @Override
                public void onServiceDisconnected( ComponentName name ) {
                    remoteService = null;
                }
            };
            
            // Receivers are registered first, then the service is started, then the account is
            // saved to preferences.
            cloudChannelHelper.registerReceivers();
            sharedServiceManager.startSharedService( connection );
            cloudChannelHelper.saveAccount(account);
        }
    }

    private RunnableTask<ServiceResponse> createRremoteInvokTask(final ServiceRequest request ){
        return new RunnableTask<ServiceResponse>() {

            @Override
            public ServiceResponse execute() throws Exception{
            	// Platform code and the sid come from the security box and the request at
            	// execution time, and the request body is serialised with toBytes(false). The raw
            	// response is then passed through ServiceResponseUtils.
            	ServiceResponse response = remoteService.request( (byte) 1, SecurityBoxHolder.getSecurityBox().readCustomState("platformKey", Integer.class).intValue(), request.getSid(),request.toBytes( false ) );
                return ServiceResponseUtils.processServiceResponse( response, false );
            }
        };
    }
    
    /**
     * Used by CloudChannelHelper's status receiver to flush queued tasks on CONNECTED.
     */
    RunnableTaskManager getRunnableTaskManager() {
        return runnableTaskManager;
    }
    
    boolean isMaster( Context context ){
        // False until a connection has set mainPackageName.
        return context.getPackageName().equals( mainPackageName );
    }
    
}
