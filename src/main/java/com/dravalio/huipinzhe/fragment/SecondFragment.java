/*
 * Shows a brand list split across three tabs (type 1, 2 and 3), fetched page by page from
 * URLConfig.BRAND_LIST with the page and type as query parameters. Each tab's loaded items build
 * up in its own cache list (online, offline, forecast). pptListItems, the adapter's list, is
 * rebuilt from the current tab's cache after each response or tab switch. Switching tabs saves the
 * outgoing tab's page and load-more state in pages and loadMore, then either restores a tab that
 * already has items or requests page 1. Pull-to-refresh, load-more and the idle-at-bottom scroll
 * check all lead into getRequest, whose callbacks pass replies to handleResult.
 */
package com.dravalio.huipinzhe.fragment;

import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.PPTAdapter;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.bean.PPTBean;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.DisplayUtil;
import com.dravalio.huipinzhe.utils.NetUtils;
import com.dravalio.huipinzhe.utils.OKHttpUtil;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 描述:品牌上下新
 */
public class SecondFragment extends BaseFragment {

	private TextView tv_name;// 标题
	private RadioButton radio_new_online,radio_offline,radio_foreshow;
	private RadioGroup group_ppt_type;
	private RelativeLayout nodata_relative;
	private TextView textView1;

	/**
	 * Backing list of the adapter; it is cleared and refilled from a cache list rather than
	 * appended to directly.
	 */
	private List<NewProduct> pptListItems = new ArrayList<NewProduct>();
	private PPTAdapter pptAdapter;
	private PPTBean pptBean;
	/**
	 * Per-tab caches of every item loaded so far; an empty cache makes a tab switch fetch page 1
	 * again.
	 */
	private List<NewProduct> online = new ArrayList<NewProduct>();
	private List<NewProduct> offline = new ArrayList<NewProduct>();
	private List<NewProduct> forecast = new ArrayList<NewProduct>();
	private XListView x_listview;
	private FloatingActionButton backToTop;
	/**
	 * Set by pull-to-refresh and reset by handleResult, which then discards the current tab's
	 * cache before adding the fresh page.
	 */
	private boolean isRefresh;
	/**
	 * Last requested page of the current tab; load-more raises it before the request and a failed
	 * request on the same tab lowers it back.
	 */
	private int page = 1;
	private int type=1;
	/**
	 * Both arrays are indexed directly by type 1 to 3, leaving index 0 unused; they are read back
	 * only when a tab with a non-empty cache is reselected.
	 */
	private int[] pages = new int[4];// 各类型已加载到的页
	private boolean[] loadMore = new boolean[4];// 各类型是否还能加载更多

	@Override
	public int getMainLayout() {
		return R.layout.fragment_second;
	}

	@Override
	public void initView() {
		x_listview = (XListView) mainView.findViewById(R.id.x_listview);
		
		group_ppt_type =  (RadioGroup) mainView.findViewById(R.id.group_ppt_type);
		group_ppt_type.setVisibility(View.VISIBLE);
		radio_new_online= (RadioButton) mainView.findViewById(R.id.radio_new_online);
		radio_offline= (RadioButton) mainView.findViewById(R.id.radio_offline);
		radio_foreshow= (RadioButton) mainView.findViewById(R.id.radio_foreshow);
		nodata_relative=(RelativeLayout) mainView.findViewById(R.id.nodata_relative);
		textView1=(TextView) mainView.findViewById(R.id.textView1);
		
		backToTop = (FloatingActionButton) mainView.findViewById(R.id.back_to_top);
		
		
		pptAdapter = new PPTAdapter(getActivity(), pptListItems);
		x_listview.setAdapter(pptAdapter);
		x_listview.setPullLoadEnable(true);
		
		tv_name= (TextView) mainView.findViewById(R.id.tv_name);
		// On KitKat and later the title gets a top margin equal to the status bar height; the cast
		// requires tv_name's parent to be a LinearLayout.
		if (Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) tv_name.getLayoutParams();
			layoutParams.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
			tv_name.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void initAction() {
		group_ppt_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The outgoing tab's state is saved before type changes, and the shown list is
				// emptied so the old tab's items do not linger while the new tab loads.
				pages[type] = page;
				loadMore[type] = x_listview.isPullLoadEnable();
				pptListItems.clear();
				pptAdapter.notifyDataSetChanged();
				switch (checkedId)
				{
				case R.id.radio_new_online:
					// Reselecting the tab that is already current skips both branches. Example: on
					// tab 1 at page 2, choosing tab 2 with an empty cache stores pages[1] = 2 and
					// fetches tab 2 page 1; returning to tab 1 restores page 2 and shows the
					// cached items without a request.
					if(type!=1){
						type=1;
						if(online.size()==0){
							page = 1;
							getRequest();
						}else{
							page = pages[type];
							x_listview.setPullLoadEnable(loadMore[type]);
							nodata_relative.setVisibility(View.GONE);
							pptListItems.addAll(online);
							pptAdapter.notifyDataSetChanged();
						}
					}
					
					break;
				case R.id.radio_offline:
					if(type!=2){
						type=2;
						if(offline.size()==0){
							page = 1;
							getRequest();
						}else{
							page = pages[type];
							x_listview.setPullLoadEnable(loadMore[type]);
							nodata_relative.setVisibility(View.GONE);
							pptListItems.addAll(offline);
							pptAdapter.notifyDataSetChanged();
						}
					}
					break;
				case R.id.radio_foreshow:
					if(type!=3){
						type=3;
						if(forecast.size()==0){
							page = 1;
							getRequest();
						}else{
							page = pages[type];
							x_listview.setPullLoadEnable(loadMore[type]);
							nodata_relative.setVisibility(View.GONE);
							pptListItems.addAll(forecast);
							pptAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		});
		
		
		x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (x_listview.isPullLoadEnable()) {
						// A last visible position equal to count - 1 means the final row is on
						// screen, so load-more starts without the pull gesture.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							x_listview.startLoadMore();
						}
					}
					// The back-to-top button shows once the first visible row is past position 20.
					if (x_listview.getFirstVisiblePosition() > 20) {
						backToTop.setVisibility(View.VISIBLE);
					} else {
						backToTop.setVisibility(View.GONE);
					}
					break;
				}
				
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		x_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The cache is not cleared here; handleResult clears it only after a reply parses,
				// so the old items stay visible during the refresh.
				isRefresh = true;
				page = 1;
				x_listview.setPullLoadEnable(true);// 刷新时重新开启加载更多
				getRequest();
			}

			@Override
			public void onLoadMore() {
				// Raised before the request; onError on the same tab steps it back so the next
				// load-more retries that page.
				page++;
				getRequest();
			}
		});
	}

	@Override
	public void getRequest() {
		try {
			if (NetUtils.isConnected(HygApplication.getApplication())) {
				// The tab at request time is captured so the callbacks can tell whether the user
				// has switched tabs since.
				final int reqType = type;
				OKHttpUtil
                        .get(getActivity())
						.url(URLConfig.BRAND_LIST)
						.addParams("page", page + "")
						.addParams("type", type+"").build()
						.execute(new StringCallback() {
							@Override
							public void onError(Request request, Exception e) {
								// The page > 1 check keeps the page from dropping below 1 after a
								// failed first-page load.
								if (reqType == type && page > 1) page--;
								loadFail();
								x_listview.stopRefresh();
								x_listview.stopLoadMore();
							}
							@Override
							public void onResponse(String response) {
								// A reply for a tab no longer shown is dropped and that tab's
								// saved page is stepped back. Example: on tab 1 a load-more raises
								// page to 3, the user switches to tab 2 so pages[1] = 3, the tab 1
								// reply arrives and pages[1] becomes 2, so returning to tab 1
								// refetches page 3.
								if (reqType == type) handleResult(response);
								else { x_listview.stopLoadMore(); if (pages[reqType] > 1) pages[reqType]--; }
							}
						});
			}else {
				loadFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void handleResult(String result) {
		try {
			// A parse failure goes to the catch, which stops both the refresh and load-more
			// indicators.
			pptBean = JSON.parseObject(result, PPTBean.class);
			x_listview.stopLoadMore();
			loadComple();
			// Clearing for a refresh happens only here, after a successful parse, so a failed
			// refresh keeps the old cache; any type other than 1 or 2 clears forecast.
			if (isRefresh) {
				isRefresh = false;
				x_listview.stopRefresh();
				pptListItems.clear();
				if(type==1){
					online.clear();
				}else if(type==2){
					offline.clear();
				}else{
					forecast.clear();
				}
				
			}
			
			// Missing data or brand_info shows the empty view and leaves the lists as they are.
			if (pptBean.getData()==null|| pptBean.getData().getBrand_info()==null) {
				nodata_relative.setVisibility(View.VISIBLE);
				textView1.setText("品牌团暂时还没有商品，");
				x_listview.stopRefresh();
				x_listview.stopLoadMore();
			} else {
				// Missing items shows the empty view only on the first page.
				if (pptBean.getData().getBrand_info().getItems()==null&&page==1) {
					nodata_relative.setVisibility(View.VISIBLE);
					textView1.setText("品牌团暂时还没有商品，");
				} else {
					nodata_relative.setVisibility(View.GONE);
					// Example: with total_page 3, receiving page 3 turns load-more off while pages
					// 1 and 2 keep it on.
					if(page==pptBean.getData().getBrand_info().getTotal_page()){
						x_listview.setPullLoadEnable(false);// 关闭加载更多选项
					}else{
						x_listview.setPullLoadEnable(true);// 开启加载更多选项
					}
					
					// 显示列表整体换成当前类型的全部数据
					pptListItems.clear();
					// The new page is appended to the tab's cache and the whole cache is copied
					// into the shown list, so after a refresh emptied the cache, page 1 replaces
					// the old items.
					if(type==1){
						online.addAll(pptBean.getData().getBrand_info().getItems());
						pptListItems.addAll(online);
					}else if(type==2){
						offline.addAll(pptBean.getData().getBrand_info().getItems());
						pptListItems.addAll(offline);
					}else if(type==3){
						
						forecast.addAll(pptBean.getData().getBrand_info().getItems());
						pptListItems.addAll(forecast);
					}
					pptAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			x_listview.stopRefresh();
			x_listview.stopLoadMore();
		}
	}

	@Override
	public void initData() {
		// type already starts at 1, so checking this tab loads nothing through the tab handler;
		// the first page is requested explicitly here.
		radio_new_online.setChecked(true);
		getRequest();
	}

	
	

}
