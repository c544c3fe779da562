/*
 * Shows one category's products in a two-column list with pull-to-refresh, loading them page by
 * page from the aggregates endpoint. initData reads catid and request_type from the fragment
 * arguments and fetches page 1. onRefresh resets page to 1 and sets isRefresh, so the next
 * successful response clears the old items; onLoadMore and the idle-scroll check both advance
 * page. Each successful response appends its products to dataList and compares page with the
 * server's total to turn load-more on or off. A floating button appears once the list is scrolled
 * past item 20 and returns it to the top.
 */
package com.dravalio.huipinzhe.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.IndexGoodsAdapter;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.bean.BrandBean;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.HygTool;
import com.dravalio.huipinzhe.utils.OKHttpUtil;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * @desc
 * 今日推荐的Item 的页面
 */
public class Jrtj_ItemFragment extends BaseFragment implements
		XListView.IXListViewListener, PLA_AbsListView.OnScrollListener
{

	private XListView x_listview;
	private FloatingActionButton backToTop;
	private RelativeLayout nodata_relative;
	private ArrayList<NewProduct> dataList;
	private IndexGoodsAdapter goodsListAdapter;
	private String catid = "0";
	private String request_type = "1";
	/**
	 * Current page, counted from 1; it is raised before a load-more request and lowered again if
	 * that request fails.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; it stays 0 until then, so the idle-scroll
	 * auto-load cannot fire before the first data arrives.
	 */
	private int totalPage;
	/**
	 * Set by onRefresh; the next successful non-empty response clears dataList before appending
	 * and then resets this flag.
	 */
	private boolean isRefresh;

	@Override
	public int getMainLayout()
	{
		return R.layout.x_listview;
	}

	@Override
	public void initView()
	{
		x_listview = (XListView) mainView.findViewById(R.id.x_listview);
		x_listview.setColumnNumber(2);
		// 没有数据显示的布局
		nodata_relative = (RelativeLayout) mainView.findViewById(R.id.nodata_relative);
		// 回到顶部的按钮
		backToTop = (FloatingActionButton) mainView.findViewById(R.id.back_to_top);
	}

	@Override
	public void initAction()
	{
		//设置监听回调
		x_listview.setXListViewListener(this);
		//配置滑动监听器
		x_listview.setOnScrollListener(this);

		// 回到顶部
		backToTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stack-from-bottom is switched on and then off so that the setting really changes
				// and the list lays out again; the button stays hidden until an idle scroll past
				// item 20 shows it.
				if (!x_listview.isStackFromBottom())
				{
					x_listview.setStackFromBottom(true);
				}
				x_listview.setStackFromBottom(false);
				backToTop.setVisibility(View.GONE);
			}
		});
		x_listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of dataList because position 0 has no product, so the
				// item at position n is dataList entry n-1. Taps on sold-out or expired products
				// are ignored.
				if (position>=1){
					if (dataList.get(position - 1).is_sellout()) {
						return;
					}
					if (dataList.get(position - 1).is_expire()) {
						return;
					}

					HygTool.toUIByEventType(getActivity(), dataList, position - 1);
				}
			}


		});
	}
	@Override
	public void initData()
	{
		Bundle bundle = getArguments();
		// getString returns null for a missing key, so these calls replace the "0" and "1"
		// defaults even when the arguments lack catid or request_type.
		catid = bundle.getString("catid");
		request_type = bundle.getString("request_type");

		// Load-more starts enabled; the first response turns it off when total_page is 1.
		x_listview.setPullLoadEnable(true);
		dataList = new ArrayList<NewProduct>();
		System.out.println(catid + " // " + request_type);
		getRequest();
	}
	@Override
	public void getRequest()
	{
		// Skips the request while the fragment is detached, because getActivity has no activity to
		// give until it is attached.
		if (!isAdded())
		{
			return;
		}
		OKHttpUtil.get(getActivity()).url(URLConfig.GET_AGGREGATES).addParams("id", catid).addParams("type",
				request_type).addParams("page", "" + page).build().execute(new StringCallback()
		{
			@Override
			public void onError(Request request, Exception e)
			{
				// A failed load-more rolls page back, so the next pull asks for the same page;
				// page 1 is never lowered.
				if (page > 1) page--;
				loadFail();
				x_listview.stopRefresh();
				x_listview.stopLoadMore();
			}

			@Override
			public void onResponse(final String response)
			{
				try
				{
					loadComple();
					BrandBean brandBean = JSON.parseObject(response, BrandBean.class);
					// 符合数据的说明
					if (brandBean.getErrno() == 1 && brandBean.getData() != null && brandBean.getData()
							.getProduct_info() != null && brandBean.getData().getProduct_info().getProducts() != null && brandBean
							.getData().getProduct_info().getProducts().size() > 0)
					{
						nodata_relative.setVisibility(View.GONE);
						x_listview.stopLoadMore();
						if (isRefresh)
						{
							isRefresh = false;
							dataList.clear();
							x_listview.stopRefresh();
						}
						if (brandBean.getData().getProduct_info() != null)
						{
							totalPage = brandBean.getData().getProduct_info().getTotal_page();
							// Example with total_page 3: after pages 1 and 2, load-more stays on;
							// when page 3 arrives, page equals totalPage and pull-up loading is
							// switched off.
							if (totalPage == page)
							{
								x_listview.setPullLoadEnable(false);
							}
							else
							{
								x_listview.setPullLoadEnable(true);
							}
							dataList.addAll(brandBean.getData().getProduct_info().getProducts());
							// The adapter is created with the first data and set on the list;
							// later responses only notify it that dataList changed.
							if (goodsListAdapter == null)
							{
								goodsListAdapter = new IndexGoodsAdapter(HygApplication.getApplication(), dataList);
								x_listview.setAdapter(goodsListAdapter);
							}
							else
							{
								goodsListAdapter.notifyDataSetChanged();
							}
						}
					}
					else
					{//没有的话关闭x_listview
						nodata_relative.setVisibility(View.VISIBLE);
						x_listview.stopRefresh();
						x_listview.stopLoadMore();
					}
				}
				catch (Exception e)
				{
					nodata_relative.setVisibility(View.VISIBLE);
					x_listview.stopRefresh();
					x_listview.stopLoadMore();
				}
			}
		});
	}
	@Override
	public void onRefresh()
	{
		isRefresh = true;
		page = 1;
		// Re-enables load-more, which reaching the last page may have switched off.
		x_listview.setPullLoadEnable(true);
		getRequest();
	}

	@Override
	public void onLoadMore()
	{
		// page is raised before the request is sent; onError lowers it again if the request fails.
		page = page + 1;
		getRequest();
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			case SCROLL_STATE_IDLE://当屏幕停止滚动时
				// Starts loading by itself when scrolling stops on the last position, load-more is
				// on and pages remain, for example page 2 with totalPage 4.
				if (x_listview.isPullLoadEnable()
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& totalPage > page)
				{
					x_listview.startLoadMore();
				}
				// The back-to-top button shows only while the first visible position is beyond 20,
				// checked each time scrolling stops.
				if (x_listview.getFirstVisiblePosition() > 20)
				{
					backToTop.setVisibility(View.VISIBLE);
				}
				else
				{
					backToTop.setVisibility(View.GONE);
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL://当用手指滑动屏幕的时候
				break;
			case SCROLL_STATE_FLING://当屏幕已经在惯性滚动的时候

				break;
		}
	}
	/**
	 * @param view
	 * @param firstVisibleItem 第一个可见的item的位置
	 * @param visibleItemCount 屏幕显示的item 的数量
	 * @param totalItemCount   适配器数据的总数量
	 */
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
