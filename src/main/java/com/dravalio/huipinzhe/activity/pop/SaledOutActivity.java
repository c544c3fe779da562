/*
 * Pop-up for a sold-out item offering two choices, each returned to the caller as a distinct
 * result code, with Umeng session tracking on resume and pause.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.umeng.analytics.MobclickAgent;

public class SaledOutActivity extends BaseActivity implements View.OnClickListener {
	private Button watchtype_btn;
	private Button watchgoods_btn;
	private RelativeLayout saledout_content;
	private Intent intent;

	@Override
	public int getLayout() {
		return R.layout.saledout_layout;
	}

	@Override
	public void initUI() {
		watchtype_btn = (Button) findViewById(R.id.watchtype_btn);
		watchgoods_btn = (Button) findViewById(R.id.watchgoods_btn);
		saledout_content = (RelativeLayout) findViewById(R.id.saledout_content);
	}

	@Override
	public void initAction() {
		watchtype_btn.setOnClickListener(this);
		watchgoods_btn.setOnClickListener(this);
		saledout_content.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		// Both buttons return the launching intent unchanged, so the caller gets back its own
		// extras along with the result code.
		intent = getIntent();
		switch (v.getId()) {
		case R.id.saledout_content:
			finish();
			break;
		case R.id.watchgoods_btn:
			setResult(ContentConfig.SALEDOUT_DETAIL, intent);
			break;
		case R.id.watchtype_btn:
			setResult(ContentConfig.SALEDOUT_ADDNOTICE, intent);
			break;
		}
		// Every click reaches this line, so either button closes the pop-up right after setting
		// its result; a tap on the outer container closes it with no result set.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
