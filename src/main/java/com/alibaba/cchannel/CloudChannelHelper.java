/*
 * Holds the init-time context, a callback handler and the initialize provider, and does the
 * session, preference and broadcast work for CloudChannel. initSession loads system config into
 * the security box, asks the provider for a sid and stores it. Results go to callbacks posted on
 * the handler. Two receivers are registered at register time: a CONNECTED channel status flushes
 * CloudChannel's queued tasks, and an invalid-sid broadcast makes the master app fetch a fresh sid
 * and pass it to CloudChannel.updateSID.
 */
package com.alibaba.cchannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.alibaba.cchannel.core.ServiceContainer;
import com.alibaba.cchannel.core.config.ConfigManager;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.push.receiver.CPushMessageReceiver;
import com.alibaba.cchannel.push.receiver.ChannelStatus;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

/**
 * 消息通信工具类
 */
class CloudChannelHelper {
    
    private CloudChannelInitializeProvider provider;
    
    private Context context;
    
    /**
     * The handler given at construction; CloudChannel replacing its own handler in doRegister does
     * not change this one.
     */
    private Handler handler;
    
    private CPushMessageReceiver messageReceiver;
    
    private BroadcastReceiver systemReceiver;
    

    CloudChannelHelper( Context context , Handler handler , CloudChannelInitializeProvider provider  ) {
        this.context = context;
        this.handler = handler;
        this.provider = provider;
    }
    
    void saveAccount( String account ){
        
        // A null account is ignored; otherwise it is written synchronously with commit to the
        // "account" preferences.
        if ( account != null ) {
            SharedPreferences sp = context.getSharedPreferences( "account",
                    Context.MODE_PRIVATE );
            sp.edit().putString( "account", account ).commit();
        }
    }
    
    /**
     * 删除存储的account数据
     */
    public void removeAccount() {
        SharedPreferences sp = context.getSharedPreferences( "account",
                Context.MODE_PRIVATE );
        sp.edit().remove( "account" ).commit();
    }
    
    <T> void invokeSuccessCallback( final RunnableCallback callback ,final T t ) {
        // With no callback the result is dropped; otherwise onSuccess runs on the handler's
        // looper.
        if( callback != null ) {
            handler.post( new Runnable() {
                
                @Override
                public void run() {
                    callback.onSuccess( t );
                }
            } );
        }
    }
    
    void invokeFailedCallback(final RunnableCallback callback ,final Exception e ) {
        // Unlike success, a failure without a callback is rethrown on the current thread, which is
        // how synchronous init surfaces errors.
        if(callback == null) {
            throw new RuntimeException( e );
        }
        handler.post( new Runnable() {
            
            @Override
            public void run() {
                callback.onFailed( e );
            }
        } );
    }
    
    void initSession(final Context context , final RunnableCallback<String> callback ){
        // A null provider makes this a no-op: no sid is stored and the callback is never called.
        if(provider != null){
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    try {

                        // The default provider loads the full config, while a custom provider
                        // loads only the server part, which need not carry a public key.
                        boolean isDefault = provider instanceof DefaultCloudChannelInitializeProvider;
                        initConfig(context, isDefault ? ConfigManager.ConfigType.all : ConfigManager.ConfigType.server);
                        
                        // Non-forced fetch; the invalid-sid receiver asks with true instead.
                        String sid =  provider.init( false );
                        if(sid == null){
                            throw new Exception(" init sid failed .");
                        }
                        SecurityBoxHolder.getSecurityBox().storeSID( sid );
                        invokeSuccessCallback( callback ,sid);
                        
                    } catch ( Exception e ) {
                        invokeFailedCallback( callback, e );
                        Log.e( "CloudChannel" , "initSession : ", e );
                    }
                }
            };
            
            // Runs inline when there is no callback, otherwise on the pool.
            if(callback == null){
                runnable.run();
            }else {
                ThreadPoolFactory.getSingleThreadPool().execute( runnable );
            }
        }
    }

    /**
     * 初始化系统配置
     */
    ConfigManager.Config initConfig(final Context context , final ConfigManager.ConfigType configType) throws Exception{
    	final SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
        // Needs the "platformKey" state that CloudChannel.init stores before calling initSession.
        ConfigManager configManager = new ConfigManager(context, CloudChannelConstants.get_CONFIG_FETCH_URL(),CloudChannel.SDK_VERSION, 
                SecurityBoxHolder.getSecurityBox().readCustomState( "platformKey", Integer.class).intValue());
        // The DEV flag comes from ServiceContainer's production model for this context.
        ConfigManager.Config config = configManager.loadConfig(configType, ServiceContainer.ProductionModel.DEV == ServiceContainer.getProductionModel( context, ServiceContainer.class ) );
        // A full config without a public key counts as a failure; a server-only config may lack
        // one.
        if(config == null || (ConfigManager.ConfigType.all == configType && config.publicKey==null)){
            throw new Exception("faield to init system config .");
        }

        if(config.publicKey!=null){
            securityBox.setPublicKey( config.publicKey );
        }
        // The app ID is stored only when positive, so a zero or negative value keeps any earlier
        // one.
        if(config.appId > 0){
            securityBox.storeAppID( config.appId );
        }
        return config;
    }
    
    void registerReceivers(){
        // Receiver objects are created once and reused, but registerReceiver runs on every call.
        if(messageReceiver == null){
            messageReceiver = new CPushMessageReceiver() {

			@Override
                protected void onChannelStatusChanged( Context context, ChannelStatus status) {
                    
                    if( ChannelStatus.CONNECTED == status ){
                        CloudChannel.getInstance().getRunnableTaskManager().executeAsyncTasks( handler );
                    }
                }
            };
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.alibaba.cchannel.action.CHANNEL_STATUS" );
        filter.addAction( "com.alibaba.cchannel.action.APP_INFO_SYNC" );
        this.context.registerReceiver( messageReceiver, filter );
        
        
        if(systemReceiver == null){
            systemReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive( final Context context , Intent intent ) {
                    
                    if("com.alibaba.cchannel.action.CHANNEL_SID_INVALID".equals( intent.getAction() ) ){
                        CloudChannel cloudChannel = CloudChannel.getInstance();
                        // Only the master app refreshes, forcing a new sid from the provider.
                        if(cloudChannel.isMaster( context ) && provider != null){
                            try {
                                String sid = provider.init(true);
                                if(sid == null){
                                    throw new IllegalArgumentException( "sid is null." );
                                }
                                cloudChannel.updateSID(sid);
                            } catch ( Exception e ) {
                                // A failed refresh is only logged; the old sid stays stored.
                                Log.e("CloudChannel", "Failed to fetch sid. CloudChannel will be disabled!", e );
                            }
                        }
                        
                        
                    }
                }
            };
        }
        
        IntentFilter sysFilter = new IntentFilter();
        sysFilter.addAction( "com.alibaba.cchannel.action.CHANNEL_SID_INVALID");
        this.context.registerReceiver( systemReceiver, sysFilter );
        
    }
    
    void unregisterReceivers() {
        if(messageReceiver != null){
            context.unregisterReceiver( messageReceiver );
        }
        if(systemReceiver != null){
            context.unregisterReceiver( systemReceiver );
        }
    }

}
