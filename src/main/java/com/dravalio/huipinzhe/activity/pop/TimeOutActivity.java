/*
 * Popup for a finished session. The boolean extra "hasSetAlarm1" picks the tip and button text,
 * and it defaults to false when absent. The button returns RESULT_OK with the launching intent as
 * data, while a tap on the background closes with no result set. Resume and pause are reported to
 * MobclickAgent.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 本场已结束
 */
public class TimeOutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout timeout_content;
	private TextView timeout_tip_txt;
	private Button timeout_btn;

	@Override
	public int getLayout() {
		return R.layout.activity_timeout;
	}

	@Override
	public void initUI() {
		timeout_content = (RelativeLayout) findViewById(R.id.timeout_content);
		timeout_tip_txt = (TextView) findViewById(R.id.timeout_tip_txt);
		timeout_btn = (Button) findViewById(R.id.timeout_btn);
	}

	@Override
	public void initAction() {
		timeout_content.setOnClickListener(this);
		timeout_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 是否已设置下场提醒
		if (getIntent().getBooleanExtra("hasSetAlarm1", false)) {
			timeout_tip_txt.setText("已设置下场开抢提醒，请留意哦~");
			timeout_btn.setText("知道了");
		} else {
			timeout_tip_txt.setText("下场开抢前提醒你，不错过好货~");
			timeout_btn.setText("提醒我");
		}
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeout_btn:
			// Hands back the launching intent itself, so the caller receives its own extras,
			// including hasSetAlarm1, in onActivityResult.
			setResult(RESULT_OK, getIntent());
			break;
		}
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
