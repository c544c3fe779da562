/*
 * Common base for the app's screens. onCreate inflates the subclass layout, loads shared settings
 * and a loading dialog, then calls the subclass hooks in the order initUI, initAction, initData.
 * When the layout contains the progress_rl overlay, it also wires a retry flow: loading shows the
 * spinner, loadFail shows either the no-network panel or the timeout panel depending on
 * connectivity, and loadComple hides the overlay. Both retry controls call the subclass
 * getRequest. onResume records the current activity on HygApplication.
 */
package com.dravalio.huipinzhe.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.DisplayUtil;
import com.dravalio.huipinzhe.utils.NetUtils;
import com.dravalio.huipinzhe.utils.SharePrefrencesUtil;
import com.dravalio.huipinzhe.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 分享配置类
     */
    protected SharePrefrencesUtil spUtil;
    /**
     * 旧版界面用的共享配置（登录状态等）及其编辑器、加载等待框
     */
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;
    protected ProgressDialog dialog;

    private LinearLayout web_sucks_ll;//网络超时
    private LinearLayout noweb_ll;//无法访问网络
    private RelativeLayout catalogue_loading_bar_rl;//加载中进度条
    private RelativeLayout progress_rl;//加载中进度条父控件
    private RelativeLayout noweb_rl;//无网络父控件
    private Button goSetting_btn;//去设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI so the subclass's findViewById calls find their
        // views.
        setContentView(getLayout());
        spUtil = HygApplication.getApplication().getSpUtil();
        sharedPreferences = getSharedPreferences(ContentConfig.HUIPINZHE_Share, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        dialog = new ProgressDialog(this);
        dialog.setMessage("数据正在加载,请稍后...");
        // initUI runs before the overlay lookup and before initAction, so listeners set in
        // initAction can rely on views found in initUI.
        initUI();
        /**
         * 是否设置成暗黑模式
         */
        DisplayUtil.setDarkMode(this, true);
        /*兼容无网络状态时*/
        progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);

        // The overlay is optional: layouts without progress_rl skip these lookups and leave the
        // overlay fields null, so loading, loadFail and loadComple only work on screens whose
        // layout includes it.
        if (progress_rl != null) {
            catalogue_loading_bar_rl = (RelativeLayout) findViewById(R.id.catalogue_loading_bar_rl);
            noweb_rl = (RelativeLayout) findViewById(R.id.noweb_rl);
            goSetting_btn = (Button) findViewById(R.id.goSetting_btn);
            goSetting_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When connected, the panel is hidden, the spinner shown and the request
                    // repeated; when offline, the user is sent to the system settings instead of
                    // retrying.
                    if (NetUtils.isConnected(BaseActivity.this)) {// 当连网的时候
                        loading();
                        getRequest();
                    } else {
                        NetUtils.openSetting(BaseActivity.this);
                    }
                }
            });
            /*网络超时布局*/
            web_sucks_ll = (LinearLayout) findViewById(R.id.web_sucks_ll);
            /*设置*/
            noweb_ll = (LinearLayout) findViewById(R.id.noweb_ll);
            /*点击重试*/

            web_sucks_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loading();
                    getRequest();
                }
            });
        }
        // initData comes last, so the first request starts only after the UI and listeners exist.
        initAction();
        /**
         * 初始化数据
         */
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        HygApplication.getApplication().activity = this;// 当前界面，供应用的 Handler 提示用
    }

    /**
     * 居中提示
     */
    public void centerToast(String str) {
        ToastUtil.centerToast(this, str);
    }

    /**
     * 数据加载完成
     */
    protected void loadComple() {
        // Hiding the parent hides the spinner and both error panels together.
        progress_rl.setVisibility(View.GONE);
    }

    /**
     * 加载中
     */
    protected void loading() {
        catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
        noweb_rl.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载失败
     */
    protected void loadFail() {
        catalogue_loading_bar_rl.setVisibility(View.INVISIBLE);
        noweb_rl.setVisibility(View.VISIBLE);
        // Connectivity decides which panel shows: online means the request itself failed, so the
        // tap-to-retry timeout panel appears; offline shows the no-network panel.
        if (NetUtils.isConnected(this)) {// 当连网的时候
            noweb_ll.setVisibility(View.GONE);
            web_sucks_ll.setVisibility(View.VISIBLE);
        } else {
            noweb_ll.setVisibility(View.VISIBLE);
            web_sucks_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 得到数据
     */
    public abstract void getRequest();

    /**
     * 首次进来得到的数据
     */
    public abstract void initData();



    public abstract void initAction();

    /**
     * 得到布局名称
     */
    public abstract int getLayout();

    /**
     * 初始化UI
     */
    public abstract void initUI();


}
