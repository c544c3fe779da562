/*
 * Pages through item details in a ViewPager, with one ItemDetailFragment per JSON object in the
 * "childArray" intent extra, opening at the "position" extra. Once a non-empty array is loaded, a
 * guide activity is started unless the ITEMDETAIL_HASGUIDE preference is true. onActivityResult
 * hands results first to the Taobao SDK callback context, then to the fragment on the current
 * page. Umeng analytics is told about resume and pause.
 */
package com.dravalio.huipinzhe.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.GuideItemDetailActivity;
import com.dravalio.huipinzhe.adapter.ViewPagerAdapter;
import com.dravalio.huipinzhe.callback.FragmentListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.fragment.ItemDetailFragment;
import com.dravalio.huipinzhe.utils.Logs;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品详情
 * 
 */
public class ItemDetailActivity extends BaseActivity implements View.OnClickListener,FragmentListener{
	private String TAG=this.getClass().getSimpleName();
	private ViewPager itemdetailViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private List<Fragment> listFragment;
	/**
	 * Stays null when the extra cannot be parsed; the guide check after the try block tests for
	 * that.
	 */
	private JSONArray jsonArray;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dialog.dismiss();
				break;
			case -2:
				dialog.show();
				break;
			default:break;
			}
		};
	};
	
	@Override
	public int getLayout() {
		return R.layout.itemdetail_layout;
	}

	@Override
	public void initUI() {
		itemdetailViewPager=(ViewPager) findViewById(R.id.itemdetailViewPager);
	}

	@Override
	public void initAction() {
	}

	@Override
	public void initData() {
		listFragment=new ArrayList<Fragment>();
		try {
			Logs.e(TAG, getIntent().getExtras().getString("childArray"));
			jsonArray=new JSONArray(getIntent().getExtras().getString("childArray"));
			for(int i=0;i<jsonArray.length();i++){
				// Each fragment receives its own JSON object from the array, in array order, so
				// page i shows element i.
				listFragment.add(new ItemDetailFragment(jsonArray.getJSONObject(i)));
			}
			viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(), listFragment);
			itemdetailViewPager.setAdapter(viewPagerAdapter);
			// Called after setAdapter so the requested index exists among the pages.
			itemdetailViewPager.setCurrentItem(getIntent().getExtras().getInt("position"));
			// Keeps up to three pages on each side of the current one alive instead of recreating
			// them on swipe.
			itemdetailViewPager.setOffscreenPageLimit(3);//设置预加载数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray!=null&&jsonArray.length()>0){
			// The flag defaults to false, so the guide opens on every visit until something stores
			// true.
			if(!sharedPreferences.getBoolean(ContentConfig.ITEMDETAIL_HASGUIDE, false)){
				startActivity(new Intent(this, GuideItemDetailActivity.class));
			}
		}
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemdetail_topbar_left_img:
			finish();
			break;
		default:break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CallbackContext.onActivityResult(requestCode, resultCode, data); // 淘宝SDK回调
		// The adapter's item at the pager's current index is the fragment on screen, so only that
		// page receives the result.
		viewPagerAdapter.getItem(itemdetailViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);//调用其它回调
	};
	
	@Override
	public void onClickListener(int id, boolean smothScorll) {
		switch (id) {
		case R.id.itemdetail_topbar_left_img:
			finish();
			break;
		default:break;
		}
	}

	@Override
	public void hideRightBtn(boolean hide) {
	}

	@Override
	public int getCurrentItem() {
		// Always 0, whatever page the pager shows.
		return 0;
	}

	@Override
	public void removeTip(String pid) {
		
	}

	@Override
	public void setBannerAction() {
		
	}
	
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
}
