/*
 * Shows a two-column product list whose header holds a main banner carousel, a secondary banner
 * carousel, a shortcut grid, a block of module images and a category radio bar. initView finds the
 * views and builds the header, and initAction installs the refresh, paging, scroll, click and
 * category listeners. Those listeners and initData all lead to getGoodsList, which fetches one
 * page for category_id and currentpage. On a first or refreshed load the same response also
 * rebuilds every header section. The fields currentpage, totalPage, category_id, isRefresh and
 * isChangeCategory carry state between the listeners and the network callback, and the scroll
 * listener moves the category bar between the header and a container pinned at the top.
 */
package com.dravalio.huipinzhe.fragment;

import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.IndexGoodsAdapter;
import com.dravalio.huipinzhe.adapter.IndexGridMenuAdapter;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.bean.Index_Item;
import com.dravalio.huipinzhe.bean.NewIndexBean;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.DisplayUtil;
import com.dravalio.huipinzhe.utils.HygTool;
import com.dravalio.huipinzhe.utils.NetUtils;
import com.dravalio.huipinzhe.utils.OKHttpUtil;
import com.dravalio.huipinzhe.view.AutoScrollViewPager;
import com.dravalio.huipinzhe.view.CircleIndicator;
import com.dravalio.huipinzhe.view.GridViewInScrollView;
import com.dravalio.huipinzhe.view.ResizableImageView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * BaseFragment calls getMainLayout, initView, initAction and initData; initView must run first,
 * because initAction and the network callback use the views it finds.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
	private View headerView;
	private RelativeLayout nodata_relative;
	private XListView x_listview;
	private IndexGoodsAdapter goodsListAdapter;
	private FloatingActionButton backToTop;
	private RelativeLayout rl_product_count;
	private LinearLayout main_layout;
	private TextView tv_current_count;
	private TextView tv_total_count;
	private TextView tv_app_name;
	/**
	 * Rebuilt from the search-key section on each refreshed load; stays null until a response
	 * enables that section.
	 */
	private ArrayList<String> hotkeys;
	// 分类 RadioGroup
	private LinearLayout ll_category_content;
	private RadioGroup index_radios_category;
	private List<Integer> radioIds = new ArrayList<Integer>();// 按顺序保存分类的id
	private int radioCheckedId;// 分类的当前Checked id
	/**
	 * 1-based page requested next; it is reset to 1 on refresh or category change and raised by
	 * onLoadMore.
	 */
	private int currentpage = 1;
	/**
	 * Last page number reported by the server; together with currentpage it decides whether
	 * loading more is allowed.
	 */
	private int totalPage = 1;
	/**
	 * Measured height of the header's root layout, in pixels; it stays 0 until the first pre-draw
	 * after scrolling begins.
	 */
	private int ll_root_height;

	// 广告
	private RelativeLayout rl_index_banner;
	private AutoScrollViewPager autoScrollViewPager;
	private CircleIndicator viewpager_indicator;
	private List<String> bannerimgs = new ArrayList<String>();
	private List<NewProduct> banners;
	/**
	 * Makes the interval and indicator binding in initBanner happen once, even when a refresh
	 * rebuilds the banners.
	 */
	private boolean isSetParent = false;

	// 子广告
	private RelativeLayout rl_index_activity_banner;
	private AutoScrollViewPager index_activity_viewpager;
	private CircleIndicator index_activity_viewpager_indicator;
	private List<String> subbannerimgs = new ArrayList<String>();
	private List<NewProduct> subBanners;
	/**
	 * Does the same for the secondary carousel in initSubBanner.
	 */
	private boolean isSubSetParent = false;

	// 分类
	private List<NewProduct> categorys;
	/**
	 * Set by the category listener so the next response replaces dataList instead of appending,
	 * then scrolls to the first product.
	 */
	private boolean isChangeCategory;
	/**
	 * Category sent with each request; pull-to-refresh resets it to "0", and the radio listener
	 * sets it to the chosen category's id.
	 */
	private String category_id = "0";
	private int totalCount;

	// 快捷菜单
	private List<NewProduct> menus;
	private IndexGridMenuAdapter menuAdapter;
	private GridViewInScrollView index_grid_menu;

	/**
	 * True on the first load and after pull-to-refresh; only then does a response rebuild the
	 * header sections and clear the list.
	 */
	private boolean isRefresh = true;

	/**
	 * The adapter holds this same list, so it is only changed in place with clear and addAll, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<NewProduct> dataList = new ArrayList<NewProduct>();

	private LinearLayout ll_top_hint;
	private LinearLayout ll_root;
	private LinearLayout ll_gathermod_container;
	private LinearLayout ll_gathodmod_add;
	private List<NewProduct> modules;
	private ResizableImageView img_jrtj;
	private ResizableImageView img_tssp;
	private ResizableImageView img_sjzb;
	private ResizableImageView img_99by;
	/**
	 * Modules reordered by their sort value; each module image's click handler reads its entry by
	 * index.
	 */
	private List<NewProduct> sort_gathodmod;

	@Override
	public int getMainLayout() {
		return R.layout.fragment_index;
	}

	@Override
	public void initView() {
		// The header is inflated and added to the list before setAdapter is called at the end of
		// this method; the item click handler assumes products start at position 2.
		this.x_listview = (XListView) mainView
				.findViewById(R.id.x_listview);
		// Lays products out in two staggered columns.
		x_listview.setColumnNumber(2);
		this.backToTop = (FloatingActionButton) mainView
				.findViewById(R.id.back_to_top);
		this.rl_product_count = (RelativeLayout) mainView
				.findViewById(R.id.rl_product_count);
		this.tv_current_count = (TextView) mainView
				.findViewById(R.id.tv_current_count);
		this.tv_total_count = (TextView) mainView
				.findViewById(R.id.tv_total_count);
		this.main_layout = (LinearLayout) mainView
				.findViewById(R.id.main_layout);
		x_listview.setPullLoadEnable(true);

		this.goodsListAdapter = new IndexGoodsAdapter(
				HygApplication.getApplication(), dataList);
		this.headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.index_header_view, null);

		x_listview.addHeaderView(headerView);
		this.nodata_relative = (RelativeLayout) headerView
				.findViewById(R.id.nodata_relative);
		this.ll_root = (LinearLayout) headerView.findViewById(R.id.ll_root);
		this.ll_top_hint = (LinearLayout) mainView
				.findViewById(R.id.ll_top_hint);
		initBannerView();
		initMenuGridView();
		initGathodmodView();
		initActBannerView();
		initRadioGroup();
		x_listview.setAdapter(goodsListAdapter);
		tv_app_name = (TextView) mainView.findViewById(R.id.tv_app_name);
		// On KitKat and later, the app name is pushed down by the status-bar height, presumably so
		// it clears a status bar drawn over the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_app_name
					.getLayoutParams();

			params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()),
					0, 0);
			tv_app_name.setLayoutParams(params);
		}
	}

	/**
	 * Radio ids are assigned in initRadios as 100 plus the category index, so the id found at
	 * index i of radioIds maps to categorys.get(i).
	 */
	private void initRadioGroup() {
		this.ll_category_content = (LinearLayout) headerView
				.findViewById(R.id.ll_category_content);
		this.index_radios_category = (RadioGroup) headerView
				.findViewById(R.id.index_radios_category);
		index_radios_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Linear search for the checked id; an id not in radioIds changes nothing.
				for (int i = 0; i < radioIds.size(); i++) {
					if (radioIds.get(i) == checkedId) {
						category_id = categorys.get(i).getId();
						if (checkedId != radioCheckedId) {// 防止多次提交
							radioCheckedId = checkedId;
							isChangeCategory = true;
							currentpage = 1;
							getRequest();
						}
						break;
					}
				}
			}
		});
	}

	/***
	 * 快捷菜单
	 */
	private void initMenuGridView() {
		this.index_grid_menu = (GridViewInScrollView) headerView
				.findViewById(R.id.index_grid_menu);
	}

	/***
	 * 子Banner
	 */
	private void initActBannerView() {
		this.rl_index_activity_banner = (RelativeLayout) headerView
				.findViewById(R.id.rl_index_activity_banner);
		this.index_activity_viewpager = (AutoScrollViewPager) headerView
				.findViewById(R.id.index_activity_viewpager);
		this.index_activity_viewpager_indicator = (CircleIndicator) headerView
				.findViewById(R.id.index_activity_viewpager_indicator);
		index_activity_viewpager
				.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
					/**
					 * 页面点击
					 */
					@Override
					public void onPageClick(int position) {
						// Clicks before the first successful load, while subBanners is still null,
						// are ignored.
						if (subBanners != null) {
							HygTool.toUIByEventType(getActivity(), subBanners,
									position);
						}
					}
				});
	}

	/***
	 * 今日团推
	 */
	private void initGathodmodView() {
		ll_gathermod_container = (LinearLayout) headerView
				.findViewById(R.id.ll_gathermod_container);
		ll_gathodmod_add = (LinearLayout) headerView
				.findViewById(R.id.ll_gathodmod_add);
		img_jrtj = (ResizableImageView) headerView.findViewById(R.id.img_jrtj);
		img_tssp = (ResizableImageView) headerView.findViewById(R.id.img_tssp);
		img_sjzb = (ResizableImageView) headerView.findViewById(R.id.img_sjzb);
		img_99by = (ResizableImageView) headerView.findViewById(R.id.img_99by);
	}

	/***
	 * banner
	 */
	private void initBannerView() {
		this.rl_index_banner = (RelativeLayout) headerView
				.findViewById(R.id.rl_index_banner);
		this.autoScrollViewPager = (AutoScrollViewPager) headerView
				.findViewById(R.id.autoScrollViewPager);
		this.viewpager_indicator = (CircleIndicator) headerView
				.findViewById(R.id.viewpager_indicator);
		autoScrollViewPager
				.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
					/**
					 * 页面点击
					 */
					@Override
					public void onPageClick(int position) {
						// Same guard for the main carousel: no navigation until banners has been
						// filled.
						if (banners != null) {
							HygTool.toUIByEventType(getActivity(), banners,
									position);
						}
					}
				});
	}

	@Override
	public void initAction() {
		// Only the back-to-top button routes to onClick below.
		backToTop.setOnClickListener(this);
		/**
		 * 刷新，重新加载
		 */
		x_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh drops any chosen category and requests page 1 again; isRefresh makes
				// the response rebuild the header and clear the old products.
				isRefresh = true;
				currentpage = 1;
				category_id = "0";
				x_listview.setPullLoadEnable(true);
				getGoodsList();
			}

			@Override
			public void onLoadMore() {
				// Pages are 1-based, so with totalPage 3 the loads request pages 2 and 3, and a
				// fourth attempt only disables loading more.
				if (currentpage < totalPage) {
					currentpage++;
					getGoodsList();
				} else {
					x_listview.setPullLoadEnable(false);
				}
			}
		});
		// Handles three jobs: loading the next page automatically, switching between the
		// back-to-top button and the position counter, and pinning the category bar.
		this.x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// When scrolling stops on the last row and more pages remain, loading starts
					// without a pull gesture.
					if (x_listview.isPullLoadEnable()) {
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (totalPage > currentpage) {
								x_listview.startLoadMore();
							}
						}
					}
					// Far down the list (first visible position above 20) the back-to-top button
					// replaces the counter.
					if (x_listview.getFirstVisiblePosition() > 20) {
						backToTop.setVisibility(View.VISIBLE);
						rl_product_count.setVisibility(View.GONE);
					} else {
						backToTop.setVisibility(View.GONE);
					}
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					// While dragging below the third row, the counter shows the first visible
					// position and the back-to-top button is hidden.
					if (x_listview.getFirstVisiblePosition() > 2) {
						backToTop.setVisibility(View.GONE);
						rl_product_count.setVisibility(View.VISIBLE);
						tv_current_count.setText(String.valueOf(x_listview
								.getFirstVisiblePosition()));
					} else {
						rl_product_count.setVisibility(View.GONE);
					}
					break;
				// A fling is handled exactly like a touch scroll.
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					if (x_listview.getFirstVisiblePosition() > 2) {
						backToTop.setVisibility(View.GONE);
						rl_product_count.setVisibility(View.VISIBLE);
						tv_current_count.setText(String.valueOf(x_listview
								.getFirstVisiblePosition()));
					} else {
						rl_product_count.setVisibility(View.GONE);
					}
					break;
				}
			}

			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// Wrapped in try because this runs on every scroll frame; any exception is
					// printed and the frame is skipped.
					tv_current_count.setText(String.valueOf(firstVisibleItem));
					if (categorys != null) {
						// Measures the header root once, lazily; the listener removes itself after
						// the first pre-draw, so ll_root_height stays fixed afterwards.
						if (ll_root_height == 0 && getScrollY() > 0) {
							ViewTreeObserver vto = ll_root.getViewTreeObserver();
							vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
								public boolean onPreDraw() {
									ll_root_height = ll_root.getMeasuredHeight();
									ll_root.getViewTreeObserver()
											.removeOnPreDrawListener(this);
									return true;
								}
							});
						}
						// isAdd tracks where the radio group lives: true means inside the header,
						// false means in the pinned ll_top_hint. Each move first removes the group
						// from its current parent, so it never has two parents.
						if (x_listview.getFirstVisiblePosition() > 0) {
							if (isAdd) {
								ll_category_content
										.removeView(index_radios_category);
								ll_top_hint.addView(index_radios_category);
								isAdd = false;
							}
						} else {
							// While the header is still the first row, the bar pins once the
							// scroll passes the header height minus 40dp and the status bar. For
							// example, with ll_root_height 900, 120 pixels from dip2px and a
							// 72-pixel status bar, it pins when getScrollY exceeds 708.
							if (ll_root_height > 0
									&& getScrollY() > (ll_root_height - (DisplayUtil
											.dip2px(getActivity(), 40) + DisplayUtil
											.getStatusBarHeight(getActivity())))) {
								if (isAdd) {
									ll_category_content
											.removeView(index_radios_category);
									ll_top_hint.addView(index_radios_category);
									isAdd = false;
								}
							} else {
								// The bar goes back into the header only once the header slot's
								// on-screen top is again below the pinned area, which uses the
								// same threshold.
								if (!isAdd
										&& getLocation(ll_category_content) > (DisplayUtil
												.dip2px(getActivity(), 40) + DisplayUtil
												.getStatusBarHeight(getActivity()))) {
									ll_top_hint.removeView(index_radios_category);
									ll_category_content
											.addView(index_radios_category);
									isAdd = true;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		x_listview
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// Positions 0 and 1 are rows ahead of the products, so position p maps to
						// dataList index p - 2. Sold-out or expired products ignore taps.
						if (position >= 2) {
							// 如果商品卖光，过期，都不跳转
							if (dataList.get(position - 2).is_sellout()
									|| dataList.get(position - 2).is_expire()) {
								return;
							}
							HygTool.toUIByEventType(getActivity(), dataList,
									position - 2);
						}
					}
				});
	}

	/**
	 * Estimates the list's vertical scroll offset in pixels, assuming every row above is as tall
	 * as the first visible child.
	 */
	private int getScrollY() {
		int Y = 0;
		View c = x_listview.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = x_listview
					.getFirstVisiblePosition();
			int top = c.getTop();

			// For example, first visible position 0, child top -120 and status bar 60 give 120 -
			// 60 = 60; a list with no children gives 0.
			Y = -top + firstVisiblePosition * c.getHeight()
					- DisplayUtil.getStatusBarHeight(getActivity());
		}
		return Y;
	}

	/**
	 * Returns the view's top edge in screen coordinates, including the status bar.
	 */
	private int getLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	@Override
	public void initData() {
		// Without a connection the fragment shows its failure state and sends no request.
		if (NetUtils.isConnected(getActivity())) {
			getRequest();
		} else {
			loadFail();
		}
	}

	@Override
	public void getRequest() {
		getGoodsList();
	}

	/**
	 * Skipped when the fragment is not attached, because the request and its callback both need
	 * getActivity().
	 */
	public void getGoodsList() {
		if (isAdded()) {
			OKHttpUtil.get(getActivity()).url(URLConfig.ACTIVITY_LIST)
					.addParams("category_id", category_id)
					.addParams("page", "" + currentpage).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Request request, Exception e) {
							// Rolls back the page raised by onLoadMore, so the next load-more asks
							// for the failed page again.
							if (currentpage > 1) currentpage--;
							loadFail();
							x_listview.stopRefresh();
							x_listview.stopLoadMore();
						}

						@Override
						public void onResponse(String response) {
							try {
								NewIndexBean indexbean = JSON.parseObject(response,
										NewIndexBean.class);
								// Only errno 1 counts as success; other values leave the list as
								// it is.
								if (indexbean.getErrno() == 1) {
									loadComple();
									// Header sections are processed only on a first or refreshed
									// load; category changes and later pages skip straight to the
									// products.
									if (isRefresh) {
										isRefresh = false;
										x_listview
												.setRefreshTime(new Date()
														.toLocaleString());
										x_listview.stopRefresh();
										// A refresh replaces the products, so the old pages are
										// dropped before the new page is appended.
										dataList.clear();
										// Each header section follows the same rule: it is shown
										// only when is_enable is 1 and items is non-null,
										// otherwise it is hidden. Its data is rebuilt only when
										// page 1 was requested.
										if (indexbean.getData()
												.getBanner_info().getIs_enable() == 1
												&& indexbean
														.getData()
														.getBanner_info()
														.getItems() != null) {
											rl_index_banner
													.setVisibility(View.VISIBLE);
											if (currentpage == 1) {
												banners = indexbean.getData()
														.getBanner_info()
														.getItems();
												initBanner();
											}
										} else {
											rl_index_banner
													.setVisibility(View.GONE);
										}
										if (indexbean.getData()
												.getSub_banner_info()
												.getIs_enable() == 1
												&& indexbean.getData()
														.getSub_banner_info()
														.getItems() != null) {
											rl_index_activity_banner
													.setVisibility(View.VISIBLE);
											if (currentpage == 1) {
												subBanners = indexbean.getData()
														.getSub_banner_info()
														.getItems();
												initSubBanner();
											}
										} else {
											rl_index_activity_banner
													.setVisibility(View.GONE);
										}
										if (indexbean.getData()
												.getCategory_info()
												.getIs_enable() == 1
												&& indexbean.getData()
														.getCategory_info()
														.getItems() != null) {
											ll_category_content
													.setVisibility(View.VISIBLE);
											if (currentpage == 1) {
												categorys = indexbean.getData()
														.getCategory_info()
														.getItems();
												initRadios();
											}
										} else {
											ll_category_content
													.setVisibility(View.GONE);
										}
										if (indexbean.getData()
												.getEvent_info().getIs_enable() == 1
												&& indexbean.getData()
														.getEvent_info()
														.getItems() != null) {
											index_grid_menu
													.setVisibility(View.VISIBLE);
											if (currentpage == 1) {
												menus = indexbean.getData()
														.getEvent_info()
														.getItems();
												menuAdapter = new IndexGridMenuAdapter(
														getActivity(), menus);
												index_grid_menu
														.setAdapter(menuAdapter);
											}
										} else {
											index_grid_menu
													.setVisibility(View.GONE);
										}
										if (indexbean.getData()
												.getModule_info()
												.getIs_enable() == 1
												&& indexbean.getData()
														.getModule_info()
														.getItems() != null) {
											ll_gathermod_container
													.setVisibility(View.VISIBLE);
											if (currentpage == 1) {
												modules = indexbean.getData()
														.getModule_info()
														.getItems();
												// Fewer than four modules hide the block, because
												// four fixed images always need data.
												if (modules.size() < 4) {
													ll_gathermod_container
															.setVisibility(View.GONE);
												} else {
													ll_gathermod_container
															.setVisibility(View.VISIBLE);
													initGathodmodData();
												}
											}
										} else {
											ll_gathermod_container
													.setVisibility(View.GONE);
										}
										if (indexbean.getData()
												.getSearch_key_info()
												.getIs_enable() == 1
												&& indexbean.getData()
														.getSearch_key_info()
														.getItems() != null) {
											List<NewProduct> search_key_info = indexbean
													.getData()
													.getSearch_key_info()
													.getItems();
											// Keeps only the titles of the search-key items.
											hotkeys = new ArrayList<String>();
											for (NewProduct item : search_key_info) {
												hotkeys.add(item.getTitle());
											}
										}
									}
									// A category switch replaces the list with the first page of
									// the new category.
									if (isChangeCategory) {
										dataList.clear();
									}
									totalCount = indexbean.getData()
											.getProduct_info().getTotal_count();
									tv_total_count.setText(String
											.valueOf(totalCount));
									if (indexbean.getData().getProduct_info() != null
											&& indexbean.getData()
													.getProduct_info()
													.getProducts() != null
											&& indexbean.getData()
													.getProduct_info()
													.getTotal_count() >= 0) {
										// The "no data" hint is hidden once page 1 returns a
										// product list.
										if (currentpage == 1) {
											nodata_relative
													.setVisibility(View.GONE);
											x_listview.requestLayout();
										}
										dataList.addAll(indexbean.getData()
												.getProduct_info()
												.getProducts());
										goodsListAdapter
												.notifyDataSetChanged();
										// Loading more is turned off when the page just loaded is
										// the last one. For example, with totalPage 1 it is turned
										// off after the first page.
										totalPage = indexbean.getData()
												.getProduct_info()
												.getTotal_page();
										if (currentpage == totalPage) {
											x_listview
													.setPullLoadEnable(false);
										} else {
											x_listview.setPullLoadEnable(true);
										}
									} else {
										// 只有初次加载且没有数据才显示搜索图片提示
										if (currentpage == 1) {
											nodata_relative
													.setVisibility(View.VISIBLE);
										}
										goodsListAdapter.notifyDataSetChanged();
									}
									// 因为切换分类居上
									if (isChangeCategory) {
										// Position 2 is the first product row, so the list jumps
										// past the header to the new category's items, but only
										// when more than one product arrived.
										isChangeCategory = false;
										if (dataList.size() > 1) {
											x_listview.smoothScrollToPosition(2);
										}
									}
								}
								// Runs for any parsed response, so the load-more footer never
								// stays spinning.
								x_listview.stopLoadMore();
							} catch (Exception e) {
								e.printStackTrace();
								loadFail();
								x_listview.stopRefresh();
								x_listview.stopLoadMore();
							}
						}

					});
		}

	}

	/**
	 * The image list is rebuilt from banners each time, while the interval and indicator binding
	 * happen only once.
	 */
	private void initBanner() {
		bannerimgs.clear();
		if (!isSetParent) {
			autoScrollViewPager.setInterval(3500);
			viewpager_indicator.setViewPager(autoScrollViewPager);
			isSetParent = true;
		}
		for (Index_Item item : banners) {
			bannerimgs.add(item.getPic_url());
		}
		autoScrollViewPager.setImgUrls(bannerimgs);
		// A single image, or none, does not auto-scroll, and its indicator is hidden.
		if (bannerimgs.size() > 1) {
			autoScrollViewPager.startAutoScroll();
		} else {
			viewpager_indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors initBanner for the secondary carousel.
	 */
	private void initSubBanner() {
		subbannerimgs.clear();
		if (!isSubSetParent) {
			index_activity_viewpager.setInterval(3500);
			index_activity_viewpager_indicator
					.setViewPager(index_activity_viewpager);
			isSubSetParent = true;
		}
		for (Index_Item item : subBanners) {
			subbannerimgs.add(item.getPic_url());
		}
		index_activity_viewpager.setImgUrls(subbannerimgs);
		if (subbannerimgs.size() > 1) {
			index_activity_viewpager.startAutoScroll();
		} else {
			index_activity_viewpager_indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分类内容
	 */
	private void initRadios() {
		// Clears the old buttons and ids first, so rebuilding after a refresh does not duplicate
		// categories.
		index_radios_category.removeAllViews();
		radioIds.clear();
		int height = DisplayUtil.dip2px(getActivity(), 40);
		for (int i = 0; i < categorys.size(); i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					getActivity()).inflate(R.layout.radiobutton_index_category, null);
			radioButton.setText(categorys.get(i).getTitle());
			// Buttons share the screen width equally; for example, 1080 pixels and 4 categories
			// give 270 pixels each.
			radioButton.setWidth(DisplayUtil.getScreenSize(getActivity()).x
					/ categorys.size());
			radioButton.setHeight(height);
			radioButton.setGravity(Gravity.CENTER);
			// The 100 offset produces the ids that radioIds and the checked-change listener match
			// against.
			radioButton.setId(i + 100);
			if (i == 0) {
				// The first button is recorded as current, so checking it again does not trigger
				// another request in the listener's guard.
				radioCheckedId = 100;
				radioButton.setChecked(true);
			}
			radioIds.add(i + 100);
			radioButton.setGravity(Gravity.CENTER);
			index_radios_category.addView(radioButton);
		}
	}

	/**
	 * Starts true because the radio group begins inside the header's ll_category_content.
	 */
	boolean isAdd = true;

	/**
	 * 初始化团购
	 */
	private void initGathodmodData() {
		try {
			ll_gathodmod_add.removeAllViews();
			// Each module is placed by its 1-based sort value. A sort value outside 1..size throws
			// inside the try, and the rest of the block is skipped.
			NewProduct[] sortModules = new NewProduct[modules.size()];
			for (NewProduct item : modules) {
				sortModules[item.getSort() - 1] = item;
			}
			sort_gathodmod = Arrays.asList(sortModules);
			List<ResizableImageView> gathodModimgs = new ArrayList<ResizableImageView>();
			gathodModimgs.add(img_jrtj);
			gathodModimgs.add(img_tssp);
			gathodModimgs.add(img_sjzb);
			gathodModimgs.add(img_99by);
			// The four fixed images cover sorts 1 to 4, and extra modules are added in rows of two
			// half-screen images.
			if (modules.size() > 4) {
				// Each row takes two extra modules. For example, 7 modules give (7 - 4) / 2 = 1
				// row and 6 images in total, so the seventh module gets no image.
				for (int l = 0; l < (modules.size() - 4) / 2; l++) {
					LinearLayout linearLayout = new LinearLayout(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setLayoutParams(params);
					for (int j = 0; j < 2; j++) {
						ResizableImageView resizableImageView = new ResizableImageView(
								getActivity());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								DisplayUtil.getScreenSize(getActivity()).x / 2,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						resizableImageView.setLayoutParams(param);
						resizableImageView.setImageResource(R.drawable.hyg_loading);
						resizableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						linearLayout.addView(resizableImageView);
						gathodModimgs.add(resizableImageView);
					}
					ll_gathodmod_add.addView(linearLayout);
				}
			}
			// Image i shows sort_gathodmod entry i, and its click handler opens that same entry;
			// index is copied into a final variable for the listener.
			for (int i = 0; i < gathodModimgs.size(); i++) {
				final int index = i;
				ImageLoader.getInstance().displayImage(
						sort_gathodmod.get(i).getPic_url(), gathodModimgs.get(i));
				gathodModimgs.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HygTool.toUIByEventType(getActivity(), sort_gathodmod,
								index);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_top:
			// Switching stackFromBottom on and then straight off leaves it false; the scroll back
			// to the top relies on how XListView reacts to that change.
			if (!x_listview.isStackFromBottom()) {
				x_listview.setStackFromBottom(true);
			}
			x_listview.setStackFromBottom(false);
			rl_product_count.setVisibility(View.GONE);
			backToTop.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll resumes only for carousels that have been loaded; onPause stops the same
		// ones.
		if (banners != null) {
			autoScrollViewPager.startAutoScroll();
		}
		if (subBanners != null) {
			index_activity_viewpager.startAutoScroll();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the carousels while the fragment is not visible; onResume restarts them.
		if (banners != null) {
			autoScrollViewPager.stopAutoScroll();
		}
		if (subBanners != null) {
			index_activity_viewpager.stopAutoScroll();
		}
	}

}
