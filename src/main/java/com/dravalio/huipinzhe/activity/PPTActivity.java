/*
 * Shows a two-column, paged product grid for one aggregate group, whose id and type come from the
 * launching Intent, with an optional banner header and optional filter tabs. initData reads the
 * extras and calls getRequest, which posts the page number to the aggregate address. handleResult
 * parses the reply into BrandBean and fills goodsList, the list shared with the adapter. The reply
 * also builds the banner on each refresh and builds the filter tabs once. Pull-to-refresh,
 * scroll-to-end loading and filter changes all reset page/isRefresh and call getRequest again, so
 * those two fields decide whether a reply replaces or extends the list.
 */
package com.dravalio.huipinzhe.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.IndexGoodsAdapter;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.bean.BrandBean;
import com.dravalio.huipinzhe.bean.FilterInfo;
import com.dravalio.huipinzhe.bean.Index_Item;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.DisplayUtil;
import com.dravalio.huipinzhe.utils.HygTool;
import com.dravalio.huipinzhe.utils.NetUtils;
import com.dravalio.huipinzhe.utils.OKHttpUtil;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.view.AutoScrollViewPager;
import com.dravalio.huipinzhe.view.CircleIndicator;
import com.dravalio.huipinzhe.view.FilterPop;
import com.dravalio.huipinzhe.view.FilterTabView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 聚合页
 */
public class PPTActivity extends BaseActivity {
	private FloatingActionButton backToTop;// 回到顶部按钮
	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;

	// ListView
	private RelativeLayout nodata_relative;
	private XListView x_listview;

	private List<NewProduct> goodsList = new ArrayList<>();
	private IndexGoodsAdapter indexGoodsAdapter;// 商品适配器
	private TextView textView1;
	/**
	 * Current page, starting at 1; it is incremented before a load-more request and stepped back
	 * if that request fails.
	 */
	private int page = 1;// 加载更多

	/**
	 * Page count reported by the last reply; compared with page to decide whether more can be
	 * loaded.
	 */
	private int totalPage;
	private BrandBean brandBean;

	/**
	 * 传递过来的参数
	 */
	private int request_type;// 请求类型
	private String brandgroupid;// id=
	private String title;

	/**
	 * True when the next successful reply must replace goodsList instead of appending; cleared by
	 * handleResult after the first such reply.
	 */
	private boolean isRefresh = true;
	private Map<String, String> reqMap = new HashMap<>();// 筛选条件的键值对
	private FilterInfo filterInfo;
	/**
	 * Base query holding only the group id and type; filter pairs are appended to it to form
	 * reqParams.
	 */
	private String oParams;
	private String reqParams;
	// 轮播图
	private View headerView;
	private RelativeLayout rl_index_banner;
	private AutoScrollViewPager autoScrollViewPager;
	private CircleIndicator viewpager_indicator;
	/**
	 * Tracks whether headerView is in the list, which shifts item positions by one extra row.
	 */
	private boolean isAddHeaderView;// 是否加载轮播图到ListView
	/**
	 * Ensures the banner interval and indicator binding happen only once, since later refreshes
	 * only swap image URLs.
	 */
	private boolean isSetParent;// 是否绑定父容器
	private LinearLayout ll_category_container;

	@Override
	public int getLayout() {
		return R.layout.activity_ppt;
	}

	@Override
	public void initUI() {
		x_listview = (XListView) findViewById(R.id.x_listview);
		x_listview.setColumnNumber(2);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		textView1 = (TextView) findViewById(R.id.textView1);
		backToTop = (FloatingActionButton) findViewById(R.id.back_to_top);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
		// 轮播图
		headerView = LayoutInflater.from(this).inflate(R.layout.index_banner_layout, null);
		rl_index_banner = (RelativeLayout) headerView.findViewById(R.id.rl_index_banner);
		autoScrollViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.autoScrollViewPager);
		viewpager_indicator = (CircleIndicator) headerView.findViewById(R.id.viewpager_indicator);
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ListView
		x_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				page = 1;
				x_listview.setPullLoadEnable(true);
				getRequest();
			}

			@Override
			public void onLoadMore() {
				page++;
				getRequest();
			}
		});
		x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 自动加载
					if (x_listview.isPullLoadEnable()) {
						// Auto-load only fires when the list is idle on its last row and the
						// server still has pages beyond the current one.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (totalPage > page) {
								x_listview.startLoadMore();
							}
						}
					}
					// Back-to-top appears once the first visible row is past 20 and hides again
					// above that.
					if (x_listview.getFirstVisiblePosition() > 20) {
						backToTop.setVisibility(View.VISIBLE);
					} else {
						backToTop.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// ListView的点击事件
		x_listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Positions include the list's own header row, plus the banner row when present.
				// For example, position 5 with a banner maps to goodsList index 3. Taps on header
				// rows are ignored.
				if (isAddHeaderView) {
					if (position < 2) {
						return;
					}
					position -= 2;
				} else {
					if (position < 1) {
						return;
					}
					position -= 1;
				}
				// Sold-out or expired items do not open anything.
				if (goodsList.get(position).is_sellout() || goodsList.get(position).is_expire()) {
					return;
				}
				// 跳转
				HygTool.toUIByEventType(PPTActivity.this, goodsList, position);
			}
		});
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToTop();
			}
		});

	}

	/**
	 * Setting the stack-from-bottom flag on and then off is what moves the list back to its first
	 * row here.
	 */
	private void backToTop() {
		// 回到顶部
		if (!x_listview.isStackFromBottom()) {
			x_listview.setStackFromBottom(true);
		}
		x_listview.setStackFromBottom(false);
		backToTop.setVisibility(View.GONE);
	}

	@Override
	public void getRequest() {
		try {
			// 筛选信息为空时
			if (filterInfo == null) {
				oParams = "?id=" + brandgroupid + "&type=" + request_type;
				reqParams = oParams;
			}
			if (NetUtils.isConnected(HygApplication.getApplication())) {
				OKHttpUtil.post(PPTActivity.this).url(URLConfig.GET_AGGREGATES + reqParams) // id为聚合码的拼接位置
						// 请求页
						.addParams("page", page + "").build().execute(new StringCallback() {

							@Override
							public void onError(Request request, Exception e) {
								// A failed load-more steps page back so the next attempt asks for
								// the same page, and keeps the items already shown. Only a failed
								// first page clears the list and shows the no-data view.
								if (page > 1) { page--; x_listview.stopLoadMore(); return; }
								loadFail();
								goodsList.clear();
								if (indexGoodsAdapter != null) {
									indexGoodsAdapter.notifyDataSetChanged();
								}
								nodata_relative.setVisibility(View.VISIBLE);
								textView1.setText("暂时没有你想找的商品，");
								x_listview.stopRefresh();
								x_listview.stopLoadMore();
							}

							@Override
							public void onResponse(String response) {
								handleResult(response);
							}
						});
			} else {
				loadFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// Without a group id the activity finishes; the request below is still issued with
		// whatever brandgroupid holds.
		if (getIntent().hasExtra("brandgroupid")) {
			brandgroupid = getIntent().getStringExtra("brandgroupid");
		} else {
			finish();
		}
		if (getIntent().hasExtra("request_type")) {
			request_type = getIntent().getIntExtra("request_type", 0);
		}
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
			topbar_name_tv.setText(title);
		}
		getRequest();
	}

	private void handleResult(String result) {
		try {
			loadComple();
			brandBean = JSON.parseObject(result, BrandBean.class);
			// An errno of 1 with non-null data is treated as success; anything else empties the
			// list.
			if (brandBean.getErrno() == 1 && brandBean.getData() != null) {
				nodata_relative.setVisibility(View.GONE);
				x_listview.stopLoadMore();
				// On refresh, old items are dropped and the banner is rebuilt before the new page
				// is appended.
				if (isRefresh) {
					isRefresh = false;
					goodsList.clear();
					backToTop();
					x_listview.stopRefresh();

					initBannerData();
				}
				if (filterInfo == null) {// 初始化筛选数据
					initFilterTab(brandBean);
				}
				if (brandBean.getData().getProduct_info() != null) {
					totalPage = brandBean.getData().getProduct_info().getTotal_page();
					// When the current page equals the reported total, pull-to-load is switched
					// off. For example, a total_page of 3 with page 3 disables it.
					if (totalPage == page) {
						x_listview.setPullLoadEnable(false);
					} else {
						x_listview.setPullLoadEnable(true);
					}

					if (brandBean.getData().getProduct_info().getProducts() != null) {
						goodsList.addAll(brandBean.getData().getProduct_info().getProducts());
						// The adapter is created on the first successful page and only notified
						// afterwards, since it shares goodsList.
						if (indexGoodsAdapter == null) {
							indexGoodsAdapter = new IndexGoodsAdapter(HygApplication.getApplication(), goodsList);
							x_listview.setAdapter(indexGoodsAdapter);
						} else {
							indexGoodsAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty product list on a later page is ignored so earlier pages stay
						// visible; only page 1 shows the empty view.
						if (page == 1) {
							setEmptyView();
						}
					}
				} else {
					if (page == 1) {
						setEmptyView();
					}
				}
			} else {
				setEmptyView();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setEmptyView();
		}

	}

	/**
	 * Clears the shared list, shows the no-data panel and ends both pull indicators so the list is
	 * not left spinning.
	 */
	private void setEmptyView() {
		goodsList.clear();
		if (indexGoodsAdapter != null) {
			indexGoodsAdapter.notifyDataSetChanged();
		}
		nodata_relative.setVisibility(View.VISIBLE);
		textView1.setText("暂时还没有商品哦~");
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
	}

	private void initFilterTab(BrandBean brandBean) {
		// Runs once per activity: after filterInfo is set, later replies skip this.
		if (brandBean.getData().getFilter_info() != null && filterInfo == null) {
			filterInfo = brandBean.getData().getFilter_info();
			if (filterInfo.getIs_enable() == 1 && filterInfo.getItems().size() > 0) {
				ll_category_container.setVisibility(View.VISIBLE);
				for (int i = 0; i < filterInfo.getItems().size(); i++) {
					final FilterTabView tabView = new FilterTabView(this);
					// Each tab gets an equal share of the screen width. For example, 1080 px
					// across 3 filter groups gives 360 px per tab.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DisplayUtil.getScreenSize(this).x / filterInfo.getItems().size(),
							LinearLayout.LayoutParams.MATCH_PARENT);
					tabView.setContentText(filterInfo.getItems().get(i).getTitle());
					tabView.setTextColor(getResources().getColor(R.color.textcolor_main));
					final FilterPop pop = new FilterPop(this, filterInfo.getItems().get(i).getItems());
					pop.setTabView(tabView);
					tabView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.showAsDropDown(v);
							pop.update();
							tabView.setTabSatae(FilterTabView.TabSatae.OPEN, R.color.colorPrimary);
							tabView.setTextColor(getResources().getColor(R.color.colorPrimary));
						}
					});
					pop.setOnChangeListener(new FilterPop.OnChangeListener() {
						@Override
						public void onChange(String params, String value) {
							// The selection is merged into reqMap, so choices from different tabs
							// accumulate, and a repeated key replaces its old value. The query is
							// rebuilt from every entry and appended to oParams, then page 1 is
							// reloaded as a refresh.
							if (StringUtil.isEmpty(params) || StringUtil.isEmpty(value)) {
								return;
							}
							reqMap.put(params, value);
							String tempParams = "";
							for (String key : reqMap.keySet()) {
								tempParams += "&" + key + "=" + reqMap.get(key);
							}
							page = 1;
							reqParams = oParams + tempParams;
							isRefresh = true;
							getRequest();
						}
					});
					tabView.setLayoutParams(params);
					ll_category_container.addView(tabView);
				}
			} else {
				ll_category_container.setVisibility(View.GONE);
			}
		}
	}

	private void initBannerData() {
		// With no banner items, any previously added header is removed and the adapter is set
		// again, so positions no longer account for the banner row.
		if (brandBean.getData().getBanner_info() == null || brandBean.getData().getBanner_info().getItems() == null) {
			if (isAddHeaderView) {
				x_listview.removeHeaderView(headerView);
				isAddHeaderView = false;
				indexGoodsAdapter = new IndexGoodsAdapter(PPTActivity.this, goodsList);
				x_listview.setAdapter(indexGoodsAdapter);
			}
			return;
		}
		if (!isAddHeaderView) {
			x_listview.addHeaderView(headerView);
			isAddHeaderView = true;
		}
		// Banner 广告条
		List<NewProduct> banners = brandBean.getData().getBanner_info().getItems();
		List<String> bannerImg = new ArrayList<>();
		for (Index_Item item : banners) {
			bannerImg.add(item.getPic_url());
		}
		if (!isSetParent) {
			autoScrollViewPager.setInterval(3500);
			viewpager_indicator.setViewPager(autoScrollViewPager);
			isSetParent = true;
		}
		autoScrollViewPager.setImgUrls(bannerImg);
		// A single banner image neither auto-scrolls nor shows the indicator.
		if (bannerImg.size() > 1) {
			autoScrollViewPager.startAutoScroll();
		} else {
			viewpager_indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Auto-scroll runs only while the activity is in the foreground and is stopped again in
		// onPause.
		autoScrollViewPager.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		autoScrollViewPager.stopAutoScroll();
	}
}
