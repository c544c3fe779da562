/*
 * Sets up the process-wide pieces at start. A static block detects Flyme and MIUI V6/V7 through
 * reflection. onCreate stores the instance and initialises Fresco, Universal Image Loader, a
 * preferences helper, the logger and the Alibaba trade SDK. A main-thread Handler lets other code
 * post app-level actions by message code, using the activity field as the request context.
 * getApplication and getSpUtil hand out the stored instance and the helper.
 */
package com.dravalio.huipinzhe.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.SharePrefrencesUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;

public class HygApplication extends Application {

    //是否为MIUI V6/V7
    public static boolean sIsMiuiV6;
    public static boolean isFlymeOS;

    static {
        // Runs once when the class loads. android.os.SystemProperties is hidden, so its static
        // get(String) is found by reflection, and the receiver passed to invoke is ignored.
        Method method = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            method = clz.getDeclaredMethod("get", String.class);
            // isFlyme runs only after the lookup succeeds, so an exception from the lookup leaves
            // both flags false.
            isFlymeOS = isFlyme();
            // The MIUI property is read twice and matched against "V6" and "V7"; a null result
            // simply fails both equals checks.
            sIsMiuiV6 = "V6".equals(method.invoke(clz, "ro.miui.ui.version.name"))|| "V7".equals(method.invoke(clz, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try{
                if(method != null){
                    method.invoke(null, "qemu.hw.mainkeys");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    // 判断是否为flymeOS
    private static boolean isFlyme() {
        try {
            // Invoke Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when Build has no hasSmartBar method, so reaching this line means
            // the method exists and the result is true.
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    private static HygApplication application;

    private SharePrefrencesUtil spUtil;

    // 当前显示的界面（BaseActivity.onResume 设置），供下面的 Handler 提示用
    public Activity activity;

    /**
     * 应用级消息：0 退出登录，清除淘宝登录信息；3 关注/取消关注达人，obj 为达人 uid
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // The handler is built on the main looper, so handleMessage runs on the UI thread
        // whichever thread sends the message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // commit writes synchronously, so the keys are gone by the time this case
                    // returns.
                    getSharedPreferences(ContentConfig.HUIPINZHE_Share, MODE_PRIVATE).edit()
                            .remove(ContentConfig.TAOBAOSTATES).remove(ContentConfig.TAOBAOID)
                            .remove(ContentConfig.TAOBAONICK).remove(ContentConfig.TAOBAOAVATAR).commit();
                    break;
                case 3:
                    // In the ADD_NOTICED_INTRODUCER path, @openuid is replaced by the stored
                    // Taobao id, or by an empty string if there is none, and @uid by msg.obj,
                    // which must be non-null. The request is tied to the activity field.
                    new AsyncGet().getRequest(activity, null, 0, URLConfig.getTransPath("ADD_NOTICED_INTRODUCER")
                            .replaceAll("@openuid", getSharedPreferences(ContentConfig.HUIPINZHE_Share, MODE_PRIVATE).getString(ContentConfig.TAOBAOID, ""))
                            .replaceAll("@uid", msg.obj.toString()), false);
                    break;
                default:
                    break;
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getApplication returns this system-created instance from here on.
        application = this;
        // Fresco must be initialised before any SimpleDraweeView, such as those in the adapters,
        // is inflated.
        Fresco.initialize(this);
        initImageLoader(this);
        spUtil = new SharePrefrencesUtil(this, "sp_hyg");

        Logger.init("HYG").hideThreadInfo().methodCount(1); // Logger总开关
        //初始化阿里电商开发平台
        TradeConfigs.defaultTaokePid = ContentConfig.TAOKE_PID;
        AlibabaSDK.asyncInit(this, new InitResultCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {
                // Initialisation failures are only printed to standard output; success does
                // nothing.
                System.out.println("code= " + code + "; message=" + message);
            }
        });
    }

    public static HygApplication getApplication() {
        if (null == application) {
            application = new HygApplication();
        }
        return application;
    }

    public synchronized SharePrefrencesUtil getSpUtil() {
        // Lazy creation covers a call made before onCreate has set spUtil; synchronized keeps two
        // threads from building two helpers.
        if (spUtil == null) {
            spUtil = new SharePrefrencesUtil(this, "sp_hyg");
        }
        return spUtil;
    }


    /**
     * 初始化图片加载工具
     */
    private void initImageLoader(Context context) {
        // The loader uses five threads at priority NORM_PRIORITY - 1 = 4 and a 100 * 1024 * 1024 =
        // 104,857,600-byte disk cache with MD5-hashed file names. LIFO order loads the most
        // recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .diskCacheSize(100 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // ImageLoader has to be initialised like this before any display call, or it throws.
        ImageLoader.getInstance().init(config);
    }
}
