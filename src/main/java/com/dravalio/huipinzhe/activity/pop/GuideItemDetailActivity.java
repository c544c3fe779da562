/*
 * Shows the detail-page guide overlay. A tap anywhere on its root layout records in the inherited
 * preferences editor that the guide was seen, then closes the screen.
 */
package com.dravalio.huipinzhe.activity.pop;

import android.view.View;
import android.widget.RelativeLayout;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BaseActivity;
import com.dravalio.huipinzhe.config.ContentConfig;

/**
 * 商品详情的首次引导，点击后不再出现
 */
public class GuideItemDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout guide_content;

	@Override
	public int getLayout() {
		return R.layout.activity_guide_item_detail;
	}

	@Override
	public void initUI() {
		guide_content = (RelativeLayout) findViewById(R.id.guide_content);
	}

	@Override
	public void initAction() {
		// Relies on guide_content being set by initUI, so initUI must run before this.
		guide_content.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		editor.putBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, true);
		// commit writes synchronously, so the flag is stored before finish closes the screen.
		editor.commit();
		finish();
	}
}
