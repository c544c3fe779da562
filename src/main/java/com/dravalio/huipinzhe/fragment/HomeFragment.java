/*
 * Builds the home page, a banner carousel plus four expandable goods groups, from one HOMEPAGE_URL
 * reply. initData and pull-down both call showHomePage, and handler passes the reply body to
 * initHomePage. initHomePage parses the banners and the range1 to range4 groups, picks the current
 * group and attaches the content view on the first load. Banner taps open BBarActivity with the
 * tapped banner's url and title, read from the adsObjs array filled by getAdsObjs. A scroll
 * listener shows a back-to-top button after deep scrolling.
 */
package com.dravalio.huipinzhe.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.BBarActivity;
import com.dravalio.huipinzhe.adapter.HomeExpandableLVAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.async.CountTimeRunnable;
import com.dravalio.huipinzhe.bean.BannerBean;
import com.dravalio.huipinzhe.bean.HomeGoods;
import com.dravalio.huipinzhe.callback.HomeAddNoticeCallback;
import com.dravalio.huipinzhe.callback.StartCountCallBack;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.MyAlarmManager;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.dravalio.huipinzhe.views.BannerView;
import com.dravalio.huipinzhe.views.BannerViewPager;
import com.dravalio.huipinzhe.views.ExpandableLVInScorllView;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements
		HomeAddNoticeCallback, View.OnClickListener, StartCountCallBack,
		BannerViewPager.OnSimpleClickListener {
	private String TAG = getClass().getSimpleName();

	private PullToRefreshScrollView homePullScroll;
	private ScrollView homePullScrollView;
	private ExpandableLVInScorllView homeGoodsList;
	private ImageView back_to_top_img;
	private View homePageContentView;

	private BannerView bannerView;

	private HomeExpandableLVAdapter homeListAdapter;
	/**
	 * One inner list per range, index 0 for range1 through 3 for range4, kept even when a range
	 * has no items.
	 */
	private List<List<HomeGoods>> homeGoods;
	private String clocktime01;

	/**
	 * The last parsed banners. setOnSimpleClickListenr indexes this array by pager position, so it
	 * must stay in step with the urls given to bannerView.
	 */
	private BannerBean[] adsObjs;
	private Intent intent;

	/**
	 * Index of the group treated as current; clicks on its header are swallowed, and it is passed
	 * to the adapter when the adapter is created.
	 */
	private int currentGroup = 0;

	@Override
	public int getMianLayout() {
		return R.layout.homepage_layout;
	}

	@Override
	public void initView() {
		homePullScroll = (PullToRefreshScrollView) mianView
				.findViewById(R.id.homePullScroll);
		back_to_top_img = (ImageView) mianView
				.findViewById(R.id.back_to_top_img);

		homePullScrollView = homePullScroll.getRefreshableView();
		homePageContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.homepage_content_layout, null);
		homeGoodsList = (ExpandableLVInScorllView) homePageContentView
				.findViewById(R.id.homeGoodsList);
		// Removes the default expand indicator.
		homeGoodsList.setGroupIndicator(null);
		homeGoodsList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so the current group cannot be
						// collapsed; other groups toggle normally.
						if(groupPosition == currentGroup) return true;
						return false;
					}
				});
		bannerView = (BannerView) homePageContentView
				.findViewById(R.id.bannerView);
	}

	@Override
	public void initAction() {
		back_to_top_img.setOnClickListener(this);
		homePullScroll
				.setOnHeaderRefreshListener(new PullToRefreshBase.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh() {
						showHomePage();
					}
				});

		// Returns false so scrolling is untouched; the button shows only when dragging toward the
		// top beyond 2 × 0.8 × screen height.
		homePullScrollView.setOnTouchListener(new View.OnTouchListener() {
			private boolean firstMove = true;
			private float downY = 0, moveY = 0, upY = 0;
			private int lastY = 0;
			private float height = ScreenUtil.getScreenHeight(getActivity()) * 0.8f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
				// CANCEL also resets firstMove, so an interrupted gesture re-bases downY on its
				// next move.
				case MotionEvent.ACTION_CANCEL:
					firstMove = true;
					upY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					if (firstMove) {
						downY = event.getY();
						firstMove = false;
					} else {
						moveY = event.getY();
					}
					lastY = homePullScrollView.getScrollY();
					if (moveY - downY > 0) {
						if (lastY > 2 * height) {
							back_to_top_img.setVisibility(View.VISIBLE);
						} else {
							back_to_top_img.setVisibility(View.GONE);
						}
					}
					if (moveY - downY < 0) {
						back_to_top_img.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		showHomePage();
	}

	/**
	 * send to server HOMEPAGE_URL
	 */
	private void showHomePage() {
		new AsyncGet().getRequest(getActivity(), handler, 2,
				URLConfig.getTransPath("HOMEPAGE_URL"), true);
	}

	/**
	 * show the goods list in homepage
	 */
	private void initHomePage(String result) {
		// Anything thrown while parsing, such as a missing range key or a non-numeric lefttime,
		// lands in the catch. The steps after it still run, so the refresh indicators stop and the
		// dialog closes.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray bannerArray = jsonObject.getJSONArray("banner");
			homeGoods = new ArrayList<List<HomeGoods>>();
			// Four slots, one per range, filled at index i - 1.
			String[] startTimes = new String[4];
			String[] leftTimes = new String[4];
			for (int i = 1; i < 5; i++) {
				List<HomeGoods> goods = new ArrayList<HomeGoods>();
				JSONObject childObject = jsonObject.getJSONObject("range" + i);
				// A range without strStarttime shows "00:00", and one without lefttime counts as
				// "0".
				startTimes[i - 1] = childObject.optString("strStarttime",
						"00:00");
				leftTimes[i - 1] = childObject.optString("lefttime", "0");
				// isNull is true for both a missing key and a JSON null, so such ranges keep an
				// empty group.
				if (!childObject.isNull("items")) {
					JSONArray childArray = childObject.getJSONArray("items");
					for (int j = 0; j < childArray.length(); j++) {
						JSONObject itemObject = childArray.getJSONObject(j);
						goods.add(new HomeGoods(itemObject.optString("id", ""),
								itemObject.optString("item_id", ""),
								itemObject.optString("item_name", ""),
								itemObject.optString("item_shortname", ""),
								itemObject.optString("brand_id", ""),
								itemObject.optString("nick", ""), itemObject
										.optString("price", ""), itemObject
										.optString("taobao_price", ""),
								itemObject.optString("imgurl", ""), itemObject
										.optString("detail_url", ""),
								itemObject.optString("android_url", ""),
								itemObject.optString("discount", ""),
								itemObject.optString("source", ""),
								itemObject.optString("is_hot", ""),
								itemObject.optString("state", ""), itemObject
										.optString("sells", ""), itemObject
										.optString("fav", ""), itemObject
										.optString("short_desc", ""),
								itemObject.optString("openauctioniid", ""),
								itemObject.optString("favstate", "0"),
								itemObject.optString("starttime", "")));
					}
				}
				homeGoods.add(goods);
			}
			if (startTimes.length > 0)
				getCurrentGroup(leftTimes);	
			initPostView(getAdsObjs(bannerArray));
			// The adapter is built once, from the first reply's arrays and current group; later
			// replies only call notifyDataSetChanged.
			if (homeListAdapter == null) {
				
				homeListAdapter = new HomeExpandableLVAdapter(getActivity(),
						homeGoods, startTimes, leftTimes, currentGroup);
			} else {
				homeListAdapter.notifyDataSetChanged();
			}

			homeGoodsList.setAdapter(homeListAdapter);
			homeGoodsList.setFocusable(false);
			// Every group is expanded after each load.
			for(int i = 0; i < homeGoods.size(); i++)
				homeGoodsList.expandGroup(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded; the content view is attached only once, since a
		// ScrollView holds one child.
		if (homePullScrollView.getChildCount() == 0) {
			homePullScrollView.addView(homePageContentView);
		}

		homePullScrollView.smoothScrollTo(0, 0);
		homePullScroll.onHeaderRefreshComplete();
		homePullScroll.onFooterRefreshComplete();

		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_to_top_img) {
			homePullScrollView.smoothScrollTo(0, 0);
			back_to_top_img.setVisibility(View.GONE);
		} else {
			// Any other clicked id is forwarded to fragmentListener with true.
			fragmentListener.onClickListener(v.getId(), true);
		}

	}

	/**
	 * Code 2 carries the response in obj; -1 dismisses the dialog and -2 shows it, and
	 * initHomePage posts -1 itself when it finishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dialog.dismiss();
				break;

			case -2:
				dialog.show();
				break;

			case 2:
				initHomePage(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void startCount() {
		// Delegates to the shared CountTimeRunnable instance.
		CountTimeRunnable.getInstence().startCount();
	}

	/**
	 * 初始化ads
	 */
	private BannerBean[] getAdsObjs(JSONArray bannerArray) throws JSONException {
		// Stored in the field as well as returned, so banner taps can look up url and title later.
		adsObjs = new BannerBean[bannerArray.length()];
		for (int i = 0; i < bannerArray.length(); i++) {
			BannerBean adsObj = new BannerBean();
			// The cast expects each element to be an object. getString throws JSONException on a
			// missing img, name or url, which stops initHomePage before the adapter is updated.
			JSONObject jsonObject = (JSONObject) bannerArray.opt(i);
			adsObj.setPic(jsonObject.getString("img"));
			// The same image is used for the full picture and the thumbnail.
			adsObj.setPic_thumb(jsonObject.getString("img"));
			adsObj.setTitle(jsonObject.getString("name"));
			adsObj.setUrl(jsonObject.getString("url"));
			adsObjs[i] = adsObj;
		}
		return adsObjs;
	}

	public void initPostView(BannerBean[] ads) {
		// Called before the empty check, so the banner action is set even when no banners arrived.
		fragmentListener.setBannerAction();
		if (ads == null || ads.length <= 0) {
			return;
		}
		BitmapDrawable[] imgPoster = new BitmapDrawable[ads.length];
		String[] urls = new String[ads.length];
		for (int i = 0; i < ads.length; i++) {
			BannerBean ad = ads[i];
			urls[i] = ad.getPic();
			// Every slot gets the same local drawable, while the real image addresses go to
			// bannerView as urls.
			imgPoster[i] = getBitmapDrawable(R.drawable.account_msg_bg);
		}
		bannerView.setImgUrls(urls);
		bannerView.setData(imgPoster, this, true);

	}

	private BitmapDrawable getBitmapDrawable(int id) {
		// The cast throws ClassCastException if the resource is not a bitmap drawable.
		Drawable mDrawable = getResources().getDrawable(id);
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) mDrawable;
		return mBitmapDrawable;
	}

	public void setAdAction(ViewPager mainViewPager) {
		// Passes the outer ViewPager to the banner view.
		bannerView.setParentViewPager(mainViewPager);

	}

	@Override
	public void setOnSimpleClickListenr(int position) {
		intent = new Intent(getActivity(), BBarActivity.class);
		intent.putExtra("loadUrl", adsObjs[position].getUrl());
		intent.putExtra("title", adsObjs[position].getTitle());
		startActivity(intent);
	}

	@Override
	public void homeAddNotice(String typeId) {
		// Before the first reply the adapter is null, so only the application's stored ids are
		// updated.
		app.getNoticedTypeId().add(typeId);
		if (homeListAdapter != null)
			homeListAdapter.notifyDataSetChanged();
	}

	public void setNextRoundAlarm() {
		// Schedules with clocktime01 and id 1, then records HASSETALARM01; commit writes the
		// preference synchronously.
		MyAlarmManager.addAlarm(getActivity(), clocktime01, 1);
		editor.putBoolean(ContentConfig.HASSETALARM01, true);
		editor.commit();
	}


	/**
	 * Keeps the last index among the first three ranges whose lefttime parses to 0, and leaves
	 * currentGroup unchanged when none match. For example, {"0","0","5400","0"} gives 1.
	 */
	private void getCurrentGroup(String[] leftTimes){
		for(int i = 0; i < leftTimes.length - 1; i++){
			if(Integer.parseInt(leftTimes[i]) == 0)
				currentGroup = i;
		}
	}
}
