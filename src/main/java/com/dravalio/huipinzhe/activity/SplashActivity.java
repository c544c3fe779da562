/*
 * Shows a three-page first-run guide in a ViewPager, with a row of dot indicators that follows the
 * selected page, then hands over to MainActivity. initUI inflates the pages and wires the pager,
 * initData builds the dots, and onPageSelected repaints them. The button on the last page records
 * in spUtil that the guide was shown, so later launches go straight to MainActivity. splash_btn is
 * only assigned in initUI, so initAction needs initUI to have run first.
 */
package com.dravalio.huipinzhe.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.SplashPagerAdapter;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private String TAG = getClass().getSimpleName();

	private List<View> views;
	private ViewPager splashViewPager;
	private View splash01, splash02, splash03;
	private SplashPagerAdapter pagerAdapter;

	private Button splash_btn;

	private List<ImageView> indicatorImgs = null;// 底部的三个指示点
	private LinearLayout splashIndicator_Linear;

	@Override
	public int getLayout() {
		return R.layout.splash_layout;
	}

	@Override
	public void initUI() {
		// Once the shown flag is set, the guide is bypassed and this activity is closed.
		if (spUtil.getShowSplash()) {// 是否已经显示过启动页
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}

		Logs.e(TAG, ScreenUtil.getScreenWidth(this) + "\n" + ScreenUtil.getScreenHeight(this));

		views = new ArrayList<>();
		splashViewPager = (ViewPager) findViewById(R.id.splashViewPager);
		splash01 = LayoutInflater.from(this).inflate(R.layout.splash01_layout, null);
		splash02 = LayoutInflater.from(this).inflate(R.layout.splash02_layout, null);
		splash03 = LayoutInflater.from(this).inflate(R.layout.splash03_layout, null);
		// The button lives in the third page's own inflated layout, so it is looked up there
		// rather than in the activity's content view.
		splash_btn = (Button) splash03.findViewById(R.id.splash_btn);
		splashIndicator_Linear = (LinearLayout) findViewById(R.id.splashIndicator_Linear);

		views.add(splash01);
		views.add(splash02);
		views.add(splash03);
		pagerAdapter = new SplashPagerAdapter(views);
		splashViewPager.setOnPageChangeListener(this);

		splashViewPager.setAdapter(pagerAdapter);
		splashViewPager.setCurrentItem(0);
	}

	@Override
	public void initAction() {
		splash_btn.setOnClickListener(this);
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		// 底部的三个指示点
		indicatorImgs = new ArrayList<>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// One dot per page, three in all; dot 0 starts selected to match setCurrentItem(0), and
		// each dot gets 5 pixel margins left and right.
		for (int i = 0; i < 3; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(i == 0 ? R.mipmap.splash_dot_selected : R.mipmap.splash_dot_none);
			img.setLayoutParams(params);
			indicatorImgs.add(img);
			splashIndicator_Linear.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_btn:
			// Setting the flag before leaving is what makes initUI skip the guide on the next
			// launch.
			spUtil.setShowSplash(true);// 设为已显示过
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offSetPercent, int offSetPixel) {
	}

	@Override
	public void onPageSelected(int position) {
		// 底部指示点的选中状态
		if (indicatorImgs != null) {
			// Only the dot whose index equals position modulo the dot count is selected; for
			// example, position 2 with three dots lights dot 2 and clears dots 0 and 1.
			for (int i = 0; i < indicatorImgs.size(); i++) {
				indicatorImgs.get(i)
						.setBackgroundResource(
								position % indicatorImgs.size() == i ? R.mipmap.splash_dot_selected
										: R.mipmap.splash_dot_none);
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the Umeng analytics SDK records this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
