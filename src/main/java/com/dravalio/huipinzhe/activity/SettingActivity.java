/*
 * Settings screen that toggles reminder alarms, opens the about and help pages in BBarActivity,
 * opens feedback, clears the cache, checks the version and logs out of Taobao. initData shows the
 * version name, computes the cache size in a background AsyncTask, and sets the switch image and
 * logout visibility from preferences. Cache clearing runs on a plain thread and reports back
 * through a local handler: what 1 for success, -1 for failure. A successful logout hides the
 * button and sends message 0 to the application's handler.
 */
package com.dravalio.huipinzhe.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.FileUtil;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.MobileUtil;
import com.dravalio.huipinzhe.utils.MyAlarmManager;
import com.dravalio.huipinzhe.utils.VersionTool;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 * 
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	private String TAG=this.getClass().getSimpleName();
	private Intent intent;
	private ImageView setting_topbar_left_img,alarmSwitchOn_img;
	private Button loginOut_Btn;
	/**
	 * Items 03 to 07 open about, help, feedback, cache clearing and version check, as dispatched
	 * in onClick.
	 */
	private RelativeLayout setting_item03,setting_item04,setting_item05,setting_item06,setting_item07;
	private TextView setting_ver_txt,cacheSize_txt;
	private HygApplication app;
	
	
	@Override
	public int getLayout() {
		return R.layout.setting_layout;
	}

	@Override
	public void initUI() {
		setting_topbar_left_img=(ImageView) findViewById(R.id.setting_topbar_left_img);
		loginOut_Btn=(Button) findViewById(R.id.loginOut_Btn);
		setting_item03=(RelativeLayout) findViewById(R.id.setting_item03);
		setting_item04=(RelativeLayout) findViewById(R.id.setting_item04);
		setting_item05=(RelativeLayout) findViewById(R.id.setting_item05);
		setting_item06=(RelativeLayout) findViewById(R.id.setting_item06);
		setting_item07=(RelativeLayout) findViewById(R.id.setting_item07);
		setting_ver_txt=(TextView) findViewById(R.id.setting_ver_txt);
		cacheSize_txt=(TextView) findViewById(R.id.cacheSize_txt);
		alarmSwitchOn_img=(ImageView) findViewById(R.id.alarmSwitchOn_img);
	}

	@Override
	public void initAction() {
		setting_topbar_left_img.setOnClickListener(this);
		loginOut_Btn.setOnClickListener(this);
		setting_item03.setOnClickListener(this);
		setting_item04.setOnClickListener(this);
		setting_item05.setOnClickListener(this);
		setting_item06.setOnClickListener(this);
		setting_item07.setOnClickListener(this);
		alarmSwitchOn_img.setOnClickListener(this);
	}

	@Override
	public void initData() {
		app=(HygApplication) getApplication();
		setting_ver_txt.setText("V"+MobileUtil.getCurrernVersionName(this));
		// An AsyncTask instance can be executed only once, and this one lives in a field.
		task.execute();
		
		//初始化提醒按钮
		if(sharedPreferences.getBoolean(ContentConfig.ALARMFUNC_ISON, true)){
			alarmSwitchOn_img.setImageResource(R.drawable.switchbtn_on);
        }else{
        	alarmSwitchOn_img.setImageResource(R.drawable.switchbtn_off);
        }
		
		// The logout button stays visible only when TAOBAOSTATES is stored as true.
		if(!sharedPreferences.getBoolean(ContentConfig.TAOBAOSTATES, false)){
			loginOut_Btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void getRequest() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_topbar_left_img:
			finish();
			break;
		//提醒开关
		case R.id.alarmSwitchOn_img:
			// Turning off clears the three HASSETALARM flags and cancels alarms 1 to 3; turning on
			// only stores the flag and schedules nothing here.
			if(sharedPreferences.getBoolean(ContentConfig.ALARMFUNC_ISON, true)){
				alarmSwitchOn_img.setImageResource(R.drawable.switchbtn_off);
				editor.putBoolean(ContentConfig.ALARMFUNC_ISON, false);
				editor.putBoolean(ContentConfig.HASSETALARM01, false);
				editor.putBoolean(ContentConfig.HASSETALARM02, false);
				editor.putBoolean(ContentConfig.HASSETALARM03, false);
				//取消三个定闹
				MyAlarmManager.cancleAlarm(this, 1);
				MyAlarmManager.cancleAlarm(this, 2);
				MyAlarmManager.cancleAlarm(this, 3);
            }else{
            	alarmSwitchOn_img.setImageResource(R.drawable.switchbtn_on);
            	editor.putBoolean(ContentConfig.ALARMFUNC_ISON, true);
            }
			// One commit writes every value put in either branch.
			editor.commit();
			break;
		case R.id.setting_item03:
			intent=new Intent(this, BBarActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("loadUrl", URLConfig.getTransPath("ABOUT_US"));
			startActivity(intent);
			break;
		case R.id.setting_item04:
			intent=new Intent(this, BBarActivity.class);
			intent.putExtra("title", "使用帮助");
			intent.putExtra("loadUrl", URLConfig.getTransPath("USING_HELP"));
			startActivity(intent);
			break;
		case R.id.setting_item05:
			startActivity(new Intent(this, SuggestActivity.class));
			break;
		case R.id.setting_item06:
			clearHygCache();
			break;
		case R.id.setting_item07://版本检查
			new VersionTool(this, true).checkversion();
			break;
		case R.id.loginOut_Btn:
			// The callbacks update views and show toasts directly.
			TaeSDK.logout(this, new LogoutCallback() {
				@Override
				public void onSuccess() {
					// After hiding the button, message 0 on the application's handler tells the
					// app the user has logged out.
					loginOut_Btn.setVisibility(View.GONE);
					centerToast("退出登录成功");
					//通知应用处理退出登录
					app.getHandler().sendEmptyMessage(0);
				}
				@Override
				public void onFailure(int code, String msg) {
					centerToast("退出登录失败");
				}
			});
			break;
		default:break;
		}
	}
	
	public void clearHygCache() {
		// ProgressDialog.show already displays the dialog; the final flag makes it indeterminate.
		final ProgressDialog pd = ProgressDialog.show(this, "正在清除缓存,请稍后...", "请等待", true);
		pd.show();
		// Created on the UI thread, so handleMessage runs there and may touch views and toasts,
		// which the worker thread below must not.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(SettingActivity.this.getBaseContext(), "缓存清除成功", Toast.LENGTH_SHORT).show();
					pd.dismiss();
					TextView cacheSize_tv = (TextView) SettingActivity.this.findViewById(R.id.cacheSize_txt);
					// Sets the size text straight to "0k" rather than recomputing it.
					cacheSize_tv.setText("0k");
				} else {
					Toast.makeText(SettingActivity.this.getBaseContext(), "缓存清除失败", Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}
			}
		};

		// Any exception from clearAppCache becomes what -1, so the handler always receives exactly
		// one message.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					FileUtil.clearAppCache(SettingActivity.this);
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	AsyncTask task=new AsyncTask() {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread; the result, used as a String, reaches onPostExecute on the
			// UI thread.
			return FileUtil.calculateCacheSize(SettingActivity.this);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String cache_str = (String) result;
			Logs.d("LogonActivity", "LoginActivity:UserCenterActivity 计算出得缓存大小：" + cache_str);
			cacheSize_txt.setText(cache_str);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
