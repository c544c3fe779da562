/*
 * Share popup: initData fills the picture and name from the launching intent's "imgurl" and
 * "item_name" extras. The share button builds a plain-text ACTION_SEND intent from "item_name" and
 * "detail_url" and opens the system chooser. Every click handled here closes the popup, whether it
 * lands on the background, the share button or the cancel button.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享商品：用系统的分享发送商品名和链接
 */
public class SocialActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout social_content;
	private ImageView social_img;
	private TextView social_name_txt;
	private Button social_share_btn;
	private Button social_cancel_btn;

	@Override
	public int getLayout() {
		return R.layout.activity_social;
	}

	@Override
	public void initUI() {
		social_content = (RelativeLayout) findViewById(R.id.social_content);
		social_img = (ImageView) findViewById(R.id.social_img);
		social_name_txt = (TextView) findViewById(R.id.social_name_txt);
		social_share_btn = (Button) findViewById(R.id.social_share_btn);
		social_cancel_btn = (Button) findViewById(R.id.social_cancel_btn);
	}

	@Override
	public void initAction() {
		social_content.setOnClickListener(this);
		social_share_btn.setOnClickListener(this);
		social_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgurl"), social_img);
		social_name_txt.setText(getIntent().getStringExtra("item_name"));
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		// Only the share button has a case; background and cancel clicks fall straight through to
		// finish.
		switch (v.getId()) {
		case R.id.social_share_btn:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("item_name"));
			// The body is the name, one space, then the link, so a name A and a link B become "A
			// B".
			intent.putExtra(Intent.EXTRA_TEXT,
					getIntent().getStringExtra("item_name") + " " + getIntent().getStringExtra("detail_url"));
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		}
		// Also runs after startActivity; the chooser has already been launched, so closing the
		// popup does not stop the share.
		finish();
	}
}
