package com.dravalio.huipinzhe.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.utils.HygTool;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 内嵌 WebView 页面
 *
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private ProgressWebView webview;
	private ProgressBar web_pgb;// 进度条
	private ImageView topbar_left_iv;
	private ImageView topbar_right_iv;
	private TextView topbar_name_tv;

	private String url = "";
	private String title = "";

	@Override
	public int getLayout() {
		return R.layout.activity_webview;
	}

	@Override
	public void initUI() {
		webview = (ProgressWebView) findViewById(R.id.webview);
		web_pgb = (ProgressBar) findViewById(R.id.web_pgb);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_iv.setOnClickListener(this);
		webview.setMoveUpListener(new ProgressWebView.MoveupWebViewListener() {

			@Override
			public void sendProgress(int pg) {
				// At 100 the bar is hidden; any lower value shows it again, so a new navigation
				// brings it back.
				if (pg == 100) {
					web_pgb.setVisibility(View.GONE);
				} else {
					if (web_pgb.getVisibility() == View.GONE) {
						web_pgb.setVisibility(View.VISIBLE);
					}
					web_pgb.setProgress(pg);
				}

			}

			@Override
			public void moveUpWebView() {

			}
		});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		topbar_right_iv.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		} else {
			url = "http://m.mall.example/app";
		}
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.clearCache(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);// 是否支持viewport属性
		// 页面通过`<meta name="viewport" ... />`自适应手机屏幕
		webview.getSettings().setLoadWithOverviewMode(true);// 是否使用overview mode加载页面
		webview.setWebViewClient(new WebViewClient() {
			// 这里url就是被打开页面的url
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				boolean appFlag = url.startsWith("app://productdetail");
				try {
					if (appFlag) {
						flag = true;

						String content = url.split(":")[2];
						String event_type = content.split("&&")[0];
						String pid = content.split("&&")[1];

						if (event_type.equals("1")) {// 单品
							// 进入单品详情
							HygTool.showItemDetailPage(WebActivity.this, pid);
						} else if (event_type.equals("2")) {
							HygTool.showItemDetailPage(WebActivity.this, pid);
						} else if (event_type.equals("18")) {
							// Type 18 passes the id plus everything after the third colon to
							// HygTool.showPage.
							HygTool.showPage(pid + ":" + url.split(":", 4)[3], WebActivity.this);
						} else {// 其它类型
							flag = false;
						}
					}
				} catch (Exception e) {
					// A link that cannot be parsed falls back to normal loading by the WebView.
					flag = false;
				}

				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// With no title passed in, a fixed label is used; otherwise the loaded page's own
				// title replaces it.
				if (StringUtil.isEmpty(title)) {
					title = "宝贝详情";
				} else {
					title = view.getTitle();
				}
				setTitle(title);
			}
		});
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to another app through ACTION_VIEW, only for http and https
				// addresses.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		webview.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_iv:
			// The left icon steps back through page history first and closes the screen only when
			// none is left.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.topbar_left_tv:
			finish();
			break;
		case R.id.topbar_right_iv:
			webview.reload();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setTitle(String title) {
		// An empty title leaves the current top-bar text unchanged.
		if (!StringUtil.isEmpty(title)) {
			topbar_name_tv.setText(title);
		}

	}

}
