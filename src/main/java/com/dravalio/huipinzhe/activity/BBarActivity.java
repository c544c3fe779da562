/*
 * Shows a web page for a URL passed in the launching intent, inside a WebView under a top bar with
 * a back image and a title. initData configures the WebView, then posts the URL to the handler,
 * which loads it. When opened from the home page, it registers a callback on the CountTimeRunnable
 * instance and starts the countdown. Each tick rewrites the title with the time left; when time
 * runs out, it opens the timeout screen and stores a flag in the preferences. Both the back key
 * and the back image step back through WebView history before closing.
 */
package com.dravalio.huipinzhe.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.TimeOutActivity;
import com.dravalio.huipinzhe.async.CountTimeRunnable;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.webview.HPZWebViewListen;
import com.dravalio.huipinzhe.webview.WebViewContance;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.umeng.analytics.MobclickAgent;

/**
 * B场界面
 */

public class BBarActivity extends BaseActivity implements HPZWebViewListen, View.OnClickListener {

    /**
     * Log tag for the URL logged by the handler.
     */
    private String tag = "BBarActivity";
    private WebView bbar_webView;
    private Message msg;
    private ImageView bbar_topbar_left_img;
    private TextView bbar_topbar_txt;
    private Intent intent;

    @Override
    public int getLayout() {
        return R.layout.bbar_layout;
    }

    @Override
    public void initUI() {
        bbar_webView = (WebView) findViewById(R.id.bbar_webView);
        bbar_topbar_left_img = (ImageView) findViewById(R.id.bbar_topbar_left_img);
        bbar_topbar_txt = (TextView) findViewById(R.id.bbar_topbar_txt);
    }

    @Override
    public void initAction() {
        bbar_topbar_left_img.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The handler field is initialised during construction, so it already exists here.
        WebViewContance.settingWebView(bbar_webView, this, handler,this);
        msg = new Message();
        msg.what = 0;
        // If the loadUrl extra is absent, obj is null and the handler's toString call throws.
        msg.obj = getIntent().getExtras().get("loadUrl");
        handler.sendMessage(msg);
        // Only a fromPage value of "home" starts the countdown; other sources just load the page.
        if(getIntent().hasExtra("fromPage")&&getIntent().getExtras().getString("fromPage").equals("home")){
            CountTimeRunnable.getInstence().setCallBack(new CountTimeRunnable.CountTimeCallBack() {
                @Override
                public void countTimeFinish() {
                    intent = new Intent(BBarActivity.this, TimeOutActivity.class);
                    startActivityForResult(intent, ContentConfig.TIMEOUT_INTENT);
                    // Marks the current round as having had a purchase and commits synchronously.
                    editor.putBoolean(ContentConfig.NOWROUNDHASBUYING, true);
                    editor.commit();
                }

                @Override
                public void countTime(String[] result) {
                    // Indexes 0 to 2 fill the @min, @sec and @dec placeholders, so {"04","59","7"}
                    // shows "本场仅剩  04:59.7"; replaceAll treats $ or \ in the values as replacement
                    // syntax.
                    bbar_topbar_txt.setText("本场仅剩  @min:@sec.@dec"
                            .replaceAll("@min", result[0])
                            .replaceAll("@sec", result[1])
                            .replaceAll("@dec", result[2]));
                }
            });
            CountTimeRunnable.getInstence().startCount();
        }
        // This text is overwritten by the next countdown tick whenever the countdown is running.
        if(getIntent().hasExtra("title")){
            bbar_topbar_txt.setText(getIntent().getExtras().getString("title"));
        }
    }

    @Override
    public void getRequest() {
    }

    @Override
    public void webViewExecuteJS(String url) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbar_topbar_left_img:
                // Steps back through page history first and only closes the activity when there is
                // none left.
                if (bbar_webView.canGoBack()) {
                    bbar_webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Loading goes through this handler so that loadUrl runs in handleMessage on the thread the
     * handler was created on.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // 加载网页
                case 0:
                    Logs.e(tag, msg.obj.toString());
                    bbar_webView.loadUrl(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when WebView history exists; otherwise the default back
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && bbar_webView.canGoBack()) {
            bbar_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the one from the timeout screen, is handed to the SDK's callback
        // context.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
