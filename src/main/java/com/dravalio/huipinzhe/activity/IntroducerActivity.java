/*
 * Shows an introducer's recommendations as a paged list inside a pull-to-refresh scroll view.
 * initData reads uid, attention and nick from the launching intent and loads page 1; pulling the
 * header runs the same reset-and-load. Each response reaches the handler as message 0 and goes to
 * showIntroducerList, which appends to introducerList, builds the adapter on the first page and
 * only notifies it afterwards. A touch listener on the scroll view shows or hides a back-to-top
 * button and, when a drag ends at the bottom with pages left, requests the next page.
 */
package com.dravalio.huipinzhe.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.IntroducerListAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.bean.IntroducerBean;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.dravalio.huipinzhe.views.ListViewInScrollView;
import com.dravalio.huipinzhe.views.LoadMoreView;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人详情页面
 * 
 * 
 */
public class IntroducerActivity extends BaseActivity implements View.OnClickListener{
	
	private String TAG=this.getClass().getSimpleName();
	private String uid,attention;
	/**
	 * Set from the "pagecount" field of every response and compared with currentPage to decide
	 * whether another page may be requested.
	 */
	private int pageCount;//页数
	private int currentPage=1;//当前页数
	private ImageView introducer_topbar_left_img,back_to_top_img;
	private TextView introducer_topbar_txt;
	
	private PullToRefreshScrollView introducer_pullRefreshScroll;
	private ScrollView introducer_scroll;
	private View introducer_content;
	private ListViewInScrollView introducerListView;
	private IntroducerListAdapter introducerListAdapter;
	private LoadMoreView introducer_loadMore;
	
	private List<IntroducerBean> introducerList;
	
	/**
	 * Case 0 treats msg.obj as the JSON response text; -1 is sent by showIntroducerList once a
	 * page is shown, to dismiss the inherited dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showIntroducerList(msg.obj.toString());
				break;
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
		return R.layout.introducer_layout;
	}

	@Override
	public void initUI() {
		introducer_topbar_left_img=(ImageView) findViewById(R.id.introducer_topbar_left_img);
		introducer_topbar_txt=(TextView) findViewById(R.id.introducer_topbar_txt);
		back_to_top_img=(ImageView) findViewById(R.id.back_to_top_img);//返回顶部按钮
		introducer_pullRefreshScroll=(PullToRefreshScrollView) findViewById(R.id.introducer_pullRefreshScroll);
		introducer_scroll=introducer_pullRefreshScroll.getRefreshableView();
		// Inflated without a parent and added to the scroll view only when the first page arrives,
		// so its list and load-more views are found through introducer_content rather than the
		// activity.
		introducer_content=LayoutInflater.from(this).inflate(R.layout.introducer_content_layout, null);
		introducerListView=(ListViewInScrollView) introducer_content.findViewById(R.id.introducer_list);
		introducer_loadMore=(LoadMoreView) introducer_content.findViewById(R.id.introducer_loadMore);
	}

	@Override
	public void initAction() {
		back_to_top_img.setOnClickListener(this);
		introducer_topbar_left_img.setOnClickListener(this);
		
		introducer_pullRefreshScroll.setOnHeaderRefreshListener(new PullToRefreshBase.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				initIntroducerList();
			}
		});
		
		// The listener returns false, so the ScrollView still handles every touch and scrolls
		// normally.
		introducer_scroll.setOnTouchListener(new View.OnTouchListener() {
			boolean firstMove=true;
			float downY=0,moveY=0,upY=0;
			int lastY=0;
			// Arrow threshold: the arrow shows only after scrolling more than twice this value,
			// e.g. a 1920px screen gives 1536, so more than 3072px.
			float height=ScreenUtil.getScreenHeight(IntroducerActivity.this)*0.8f;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY=event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// The first MOVE of a gesture re-takes downY, so moveY keeps the previous
					// gesture's value until the second MOVE arrives.
					if(firstMove){//停下判断开始下落还是向上
						downY=event.getY();
						firstMove=false;
					}else{
						moveY=event.getY();
					}
					lastY=introducer_scroll.getScrollY();//获取滚动距离
					// A finger moving down scrolls back toward the top; the arrow is offered then,
					// but only when the view is already far down.
					if((moveY-downY)>0){
						if(lastY>2*height){//大于两倍高度时才出现向上箭头
							back_to_top_img.setVisibility(View.VISIBLE);
						}else{
							back_to_top_img.setVisibility(View.GONE);
						}
					}
					if((moveY-downY)<0){
						back_to_top_img.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					firstMove=true;
					upY=event.getY();
					lastY=introducer_scroll.getScrollY();
					// The ScrollView is at the bottom when scrollY equals the content height minus
					// the viewport height, its largest scroll offset.
					if(lastY==(introducer_content.getHeight()-introducer_scroll.getHeight())){//判断滑到底部否，并判断是否到最后一页
						// E.g. currentPage 2 and pageCount 3 requests page 3; at 3 of 3 nothing is
						// sent. This request passes false as the last argument, where the
						// first-page load passes true.
						if(currentPage<pageCount){
							//下滑到底，则加载
							currentPage+=1;
							new AsyncGet().getRequest(IntroducerActivity.this, handler, 0,
									URLConfig.getTransPath("INTRODUCER_DETAIL")
											.replaceAll("@openuid", sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
											.replaceAll("@uid", uid)
											.replaceAll("@page", String.valueOf(currentPage)), false);
							introducer_loadMore.loading();
						}
					}
					break;
				}
				return false;
			}
		});
		
	}

	@Override
	public void initData() {
		introducerList=new ArrayList<IntroducerBean>();
		uid=getIntent().getExtras().getString("uid");
		attention=getIntent().getExtras().getString("attention");
		introducer_topbar_txt.setText(getIntent().getExtras().getString("nick"));
		initIntroducerList();
	}

	@Override
	public void getRequest() {
		initIntroducerList();
	}

	/**
	 * Removing the content from the scroll view makes showIntroducerList see zero children and
	 * rebuild the adapter; the list and page counter are reset to match.
	 */
	private void initIntroducerList(){
		introducer_scroll.removeAllViews();
		introducerList.clear();
		currentPage=1;
		introducer_loadMore.setVisibility(View.VISIBLE);
		new AsyncGet().getRequest(this, handler, 0,
				URLConfig.getTransPath("INTRODUCER_DETAIL")
						.replaceAll("@openuid", sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
						.replaceAll("@uid", uid)
						.replaceAll("@page", String.valueOf(currentPage)), true);
	}
	
	@SuppressWarnings("static-access")
	private void showIntroducerList(String obj){
		try {
			Logs.e(TAG, obj);
			JSONObject jsonObject=new JSONObject(obj);
			pageCount=Integer.parseInt(jsonObject.optString("pagecount", ""));
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				// attention is overwritten by each item, so the adapter receives the last item's
				// value, or the intent's value when the list is empty.
				attention=jsonArray.getJSONObject(i).optString("attention", attention);
				// getJSONArray("list") throws if an item lacks a nested list, which skips the
				// remaining items and the steps below.
				introducerList.add(new IntroducerBean(jsonArray.getJSONObject(i).optString("id", ""), jsonArray.getJSONObject(i).optString("recommendation", ""), 
						jsonArray.getJSONObject(i).optString("createtime", ""), jsonArray.getJSONObject(i).optString("uid", ""), 
						jsonArray.getJSONObject(i).optString("createip", ""), jsonArray.getJSONObject(i).optString("nick", ""), 
						jsonArray.getJSONObject(i).optString("photo", ""), jsonArray.getJSONObject(i).getJSONArray("list"), jsonArray.getJSONObject(i).optString("attention", "")));
			}
			// No children means this is the first page since a reset.
			if(introducer_scroll.getChildCount()==0){
				introducerListAdapter=new IntroducerListAdapter(sharedPreferences.getString(ContentConfig.TAOBAOID, ""), introducerList,this,attention);
				introducerListView.setAdapter(introducerListAdapter);
				introducer_scroll.addView(introducer_content);
			}else{
				introducerListAdapter.notifyDataSetChanged();
			}
			
			// On the last page the load-more footer is hidden; otherwise reset() takes it out of
			// the loading state started at the bottom of a drag.
			if (pageCount == currentPage) {
				introducer_loadMore.setVisibility(View.GONE);
			}else {
				introducer_loadMore.reset();
			}
			introducer_pullRefreshScroll.onHeaderRefreshComplete();
			handler.sendEmptyMessage(-1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回顶部
		case R.id.back_to_top_img:
			// Scrolls to the top and hides the arrow at once, without waiting for a touch event.
			introducer_scroll.smoothScrollTo(0, 0);
			back_to_top_img.setVisibility(View.GONE);
			break;
		case R.id.introducer_topbar_left_img:
			finish();
			break;
		default:break;
		}
	}

}
