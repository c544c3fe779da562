/*
 * Shows one of three panes inside a single pull-to-refresh scroll view: a goods grid for the
 * followed categories, the category list split into unfollowed and followed parts, or a paged list
 * of followed introducers that needs a stored login flag. Each show method starts an AsyncGet
 * tagged with a what code, and the handler passes the response to the matching init method. That
 * method clears the scroll view, adds its own pane as the only child and sets the three showing
 * flags. Those flags then decide what the refresh listeners, the touch listener, the top-right
 * button and checkContent do. Followed category ids live in the list from app.getNoticedTypeId(),
 * which the add and remove callbacks change.
 */
package com.dravalio.huipinzhe.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.adapter.NoticeGoodsGridAdapter;
import com.dravalio.huipinzhe.adapter.NoticeTypeListAdapter;
import com.dravalio.huipinzhe.adapter.NoticedIntroducerAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.bean.NoticeType;
import com.dravalio.huipinzhe.bean.NoticedIntroducer;
import com.dravalio.huipinzhe.callback.HomeRemoveNoticeCallback;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.utils.ToastUtil;
import com.dravalio.huipinzhe.views.GridViewInScrollView;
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
 * Implements the adapter add and remove callbacks for the category pane, and the home callback
 * that drops an introducer from the followed list.
 */
public class NoticeFragment extends BaseFragment implements View.OnClickListener,
		NoticeTypeListAdapter.AddNoticeCallback, NoticeTypeListAdapter.RemoveNoticeCallback, HomeRemoveNoticeCallback {
	private String TAG = getClass().getSimpleName();
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView noticeTypeScrollView;
	private ImageView back_to_top_img;
	private TextView noticedType_txt, noticedIntroducer_txt;
	private LinearLayout bom_back_linear, bom_switch_linear;
	private Intent intent;

	private LoadMoreView notice_loadMore;

	// 我关注的商品
	private GridViewInScrollView todayGoodsGrid, yestodayGoodsGrid;
	private NoticeGoodsGridAdapter todayNoticeGoodsGridAdapter, yestodayNoticeGoodsGridAdapter;
	private TextView noticeGoods_txt1, noticeGoods_txt2, noticeGoods_txt4, noticeGoods_txt5, noticeGoods_txt6,
			noticeGoods_txt7;
	private View noticeGoodsView;
	/**
	 * Together with the two flags below, this records which pane the last init method installed;
	 * all three are false until the first response arrives.
	 */
	private boolean noticeGoodsGridShowing;

	// 分类列表
	private List<NoticeType> noticeTypeList, hasNoticeTypeList;// 分别为未勾选与已勾选
	private NoticeTypeListAdapter noticeTypeListAdapter, hasNoticeTypeListAdapter;
	private ListViewInScrollView notice_type_list, hasnotice_type_list;
	private View notice_type_View;
	private boolean noticeTypeListShowing;
	// 已关注列表
	private NoticedIntroducerAdapter noticedIntroducerAdapter;
	private ListViewInScrollView noticed_introducer_list;
	private List<NoticedIntroducer> noticedIntroducers;
	private View notice_introducer_content;
	private boolean noticeIntroducerShowing;
	private LinearLayout noticed_none_linear, noticed_list_linear;
	private Button noticed_none_btn;

	/**
	 * Holds the list from app.getNoticedTypeId(); it is changed and then passed back through
	 * app.setNoticedTypeId.
	 */
	private List<String> noticedTypeId;

	/**
	 * Set from the introducer response's pagecount; currentPage is reset to 1 by
	 * showNoticedIntroducer and raised by the touch listener when more pages can load.
	 */
	private int pageCount;
	private int currentPage = 1;

	@Override
	public int getMianLayout() {
		return R.layout.noticepage_layout;
	}

	@Override
	public void initView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) mianView.findViewById(R.id.pullToRefreshScrollView);
		back_to_top_img = (ImageView) mianView.findViewById(R.id.back_to_top_img);

		noticedType_txt = (TextView) mianView.findViewById(R.id.noticedType_txt);
		noticedIntroducer_txt = (TextView) mianView.findViewById(R.id.noticedIntroducer_txt);

		bom_back_linear = (LinearLayout) mianView.findViewById(R.id.bom_back_linear);
		bom_switch_linear = (LinearLayout) mianView.findViewById(R.id.bom_switch_linear);

		// Every pane is added to this inner ScrollView as its only child, after removeAllViews.
		noticeTypeScrollView = pullToRefreshScrollView.getRefreshableView();

		// The three panes are inflated once with no parent and reused, so their child views and
		// adapters survive when another pane is swapped in.
		noticeGoodsView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_goods_layout, null);
		todayGoodsGrid = (GridViewInScrollView) noticeGoodsView.findViewById(R.id.noticeGoods_todayGrid);
		yestodayGoodsGrid = (GridViewInScrollView) noticeGoodsView.findViewById(R.id.noticeGoods_yestodayGrid);
		noticeGoods_txt1 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt1);
		noticeGoods_txt2 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt2);
		noticeGoods_txt5 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt5);
		noticeGoods_txt6 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt6);
		noticeGoods_txt4 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt4);
		noticeGoods_txt7 = (TextView) noticeGoodsView.findViewById(R.id.noticeGoods_txt7);

		notice_type_View = LayoutInflater.from(getActivity()).inflate(R.layout.notice_type_list_layout, null);
		notice_type_list = (ListViewInScrollView) notice_type_View.findViewById(R.id.notice_type_list);
		hasnotice_type_list = (ListViewInScrollView) notice_type_View.findViewById(R.id.hasnotice_type_list);

		notice_introducer_content = LayoutInflater.from(getActivity()).inflate(
				R.layout.notice_introducer_content_layout, null);
		noticed_introducer_list = (ListViewInScrollView) notice_introducer_content
				.findViewById(R.id.noticed_introducer_list);
		notice_loadMore = (LoadMoreView) notice_introducer_content.findViewById(R.id.notice_loadMore);
		noticed_none_linear = (LinearLayout) notice_introducer_content.findViewById(R.id.noticed_none_linear);
		noticed_list_linear = (LinearLayout) notice_introducer_content.findViewById(R.id.noticed_list_linear);
		noticed_none_btn = (Button) notice_introducer_content.findViewById(R.id.noticed_none_btn);
	}

	@Override
	public void initAction() {
		back_to_top_img.setOnClickListener(this);
		noticedType_txt.setOnClickListener(this);
		noticedIntroducer_txt.setOnClickListener(this);
		noticed_none_btn.setOnClickListener(this);
		bom_back_linear.setOnClickListener(this);
		// Pulling from the footer reloads the current pane from the start rather than fetching a
		// next page; for introducers, paging is done by the touch listener instead.
		pullToRefreshScrollView.setOnFooterRefreshListener(new PullToRefreshBase.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh() {
				if (noticeGoodsGridShowing) {
					showNoticeGoodsGrid();
				} else {
					if (noticeTypeListShowing) {
						showNoticeTypeList();
					} else {
						showNoticedIntroducer();
					}
				}
			}
		});

		// Pulling from the header uses the same flag dispatch as the footer, so both gestures do
		// the same reload.
		pullToRefreshScrollView.setOnHeaderRefreshListener(new PullToRefreshBase.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				if (noticeGoodsGridShowing) {
					showNoticeGoodsGrid();
				} else {
					if (noticeTypeListShowing) {
						showNoticeTypeList();
					} else {
						showNoticedIntroducer();
					}
				}
			}
		});
		// Returns false on every event, so the scroll view still scrolls normally; this listener
		// only adds paging and the back-to-top button.
		noticeTypeScrollView.setOnTouchListener(new View.OnTouchListener() {
			// 记录手指按下时的位置
			private boolean firstMove = true;
			private View contentView;
			private float downY = 0;
			private float moveY = 0;
			private float upY = 0;
			private int lastY = 0;// 最后y
			// The button threshold is twice this value, which is 1.6 screen heights; on a 1920
			// pixel screen height is 1536 and the button appears past a scroll offset of 3072.
			private float height = ScreenUtil.getScreenHeight(getActivity()) * 0.8f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (noticeGoodsGridShowing) {
					contentView = noticeGoodsView;
				} else {
					if (noticeTypeListShowing) {
						contentView = notice_type_View;
					} else {
						contentView = notice_introducer_content;
					}
				}

				// 获得开始位置
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					firstMove = true;
					upY = event.getY();
					lastY = noticeTypeScrollView.getScrollY();
					// The bottom is detected by an exact match of scrollY with content height
					// minus viewport height, for example 3000 - 1200 = 1800, and only while
					// currentPage differs from pageCount.
					if (lastY == (contentView.getHeight() - noticeTypeScrollView.getHeight()) && currentPage != pageCount) {
						// 允许加载更多 而且还得显示关注列表时执行
						if (noticeIntroducerShowing) {
							// The page number is raised before the request, and noticedIntroducers
							// is not cleared here, so the response for this page is appended to
							// the rows already loaded.
							currentPage += 1;
							new AsyncGet().getRequest(
									getActivity(),
									handler,
									2,
									URLConfig
											.getTransPath("NOTICED_INTRODUCER")
											.replaceAll("@openuid",
													sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
											.replaceAll("@page", String.valueOf(currentPage)), false);
							notice_loadMore.loading();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// 初始位移
					if (firstMove) {
						downY = event.getY();
						firstMove = false;
					} else {
						// 记录改变位置
						moveY = event.getY();
					}
					lastY = noticeTypeScrollView.getScrollY();

					// A positive difference means the finger moved down since the gesture began;
					// the button then shows only while the scroll offset is still above the
					// threshold.
					if ((moveY - downY) > 0) {
						// 判断是否向下滑动
						if (lastY > 2 * height) {
							// 滑动距离较大,需出现返回顶部
							back_to_top_img.setVisibility(View.VISIBLE);
						} else {
							back_to_top_img.setVisibility(View.GONE);
						}

					}
					// Any upward finger movement hides the button whatever the scroll offset.
					if ((moveY - downY) < 0) {
						back_to_top_img.setVisibility(View.GONE);
					}

					break;
				default:
					break;
				}

				return false;
			}
		});

	}

	@Override
	public void initData() {
		// 先读关注ID，以决定加载关注商品还是分类列表
		noticedIntroducers = new ArrayList<NoticedIntroducer>();
		// noticedIntroducers is created just above, so initData must run before
		// showNoticedIntroducer or homeRemoveNotice. With no followed ids the category list opens
		// first; otherwise the goods grid opens.
		if (app.getNoticedTypeId().size() == 0) {
			showNoticeTypeList();
		} else {
			showNoticeGoodsGrid();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_top_img:
			// Scrolls smoothly to the top and hides the button at once, without waiting for the
			// scroll to finish.
			noticeTypeScrollView.smoothScrollTo(0, 0);
			back_to_top_img.setVisibility(View.GONE);
			break;
		case R.id.noticed_none_btn:
			// Passes the button id to the host listener along with true.
			fragmentListener.onClickListener(v.getId(), true);
			break;
		case R.id.bom_back_linear:
			showNoticeGoodsGrid();
			break;
		case R.id.noticedType_txt:
			showNoticeTypeList();
			break;
		case R.id.noticedIntroducer_txt:
			// 根据是否已登录情况，决定是否进入已关注列表
			if (sharedPreferences.getBoolean(ContentConfig.TAOBAOSTATES, false)) {
				showNoticedIntroducer();
			} else {
				// 进入淘宝登录提示
				intent = new Intent(getActivity(), LoginTaoBaoTipActivity.class);
				intent.putExtra("loginFrom", 1);
				startActivity(intent);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built when the fragment is constructed, so messages run on that thread's looper. Codes -1
	 * and -2 dismiss or show the dialog, while 1, 0 and 2 carry the response text in obj for the
	 * goods, category and introducer init methods.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				dialog.dismiss();
				break;
			case -2:
				dialog.show();
				break;
			case 1:
				initNoticeGoodsGrid(msg.obj.toString());
				break;
			case 0:
				initNoticeTypeList(msg.obj.toString());
				break;
			case 2:
				// 已关注列表
				initNoticedIntroducer(msg.obj.toString());
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 显示已关注列表
	 */
	public void showNoticedIntroducer() {
		// The view, page number and accumulated rows are cleared before the request, so a reload
		// always starts again from page 1.
		noticeTypeScrollView.removeAllViews();
		currentPage = 1;
		noticedIntroducers.clear();

		noticedType_txt.setTextColor(getResources().getColor(R.color.accountTxtcolor));
		noticedIntroducer_txt.setTextColor(getResources().getColor(R.color.txtColor_Red));

		Logs.e(TAG,
				URLConfig.getTransPath("NOTICED_INTRODUCER")
						.replaceAll("@openuid", sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
						.replaceAll("@page", String.valueOf(currentPage)));

		// Requests with code 2; the @openuid and @page placeholders in the URL template are
		// replaced with the stored id and the current page.
		new AsyncGet().getRequest(
				getActivity(),
				handler,
				2,
				URLConfig.getTransPath("NOTICED_INTRODUCER")
						.replaceAll("@openuid", sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
						.replaceAll("@page", String.valueOf(currentPage)), true);
	}

	/**
	 * 解析并显示已关注列表
	 * 
	 * @param result
	 */
	private void initNoticedIntroducer(String result) {
		try {
			// The view is cleared here, so the child-count check below finds it empty and each
			// response re-adds the pane with a new adapter over the whole accumulated list.
			noticeTypeScrollView.removeAllViews();
			JSONObject jsonObject = new JSONObject(result);

			// A missing pagecount counts as 1, so a response without it is treated as a single
			// page.
			pageCount = Integer.parseInt(jsonObject.optString("pagecount", "1"));
			// A missing list key throws JSONException and goes to the catch block, which dismisses
			// the dialog and shows a data-error toast.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// An empty list swaps in the none layout that holds noticed_none_btn.
			if (jsonArray.length() == 0) {
				noticed_list_linear.setVisibility(View.GONE);
				noticed_none_linear.setVisibility(View.VISIBLE);
			} else {
				noticed_list_linear.setVisibility(View.VISIBLE);
				noticed_none_linear.setVisibility(View.GONE);
			}
			// Any missing field of an item becomes an empty string.
			for (int i = 0; i < jsonArray.length(); i++) {
				noticedIntroducers.add(new NoticedIntroducer(jsonArray.getJSONObject(i).optString("id", ""), jsonArray
						.getJSONObject(i).optString("nick", ""), jsonArray.getJSONObject(i).optString("photo", ""),
						jsonArray.getJSONObject(i).optString("fanscount", ""), jsonArray.getJSONObject(i).optString(
								"describer", "")));
			}
			if (noticeTypeScrollView.getChildCount() == 0) {
				noticedIntroducerAdapter = new NoticedIntroducerAdapter(sharedPreferences.getString(
						ContentConfig.TAOBAOID, ""), getActivity(), noticedIntroducers, this);
				noticed_introducer_list.setAdapter(noticedIntroducerAdapter);
				noticeTypeScrollView.addView(notice_introducer_content);
			} else {
				noticedIntroducerAdapter.notifyDataSetChanged();
			}

			// With pageCount 3 and currentPage 3 the load-more view is hidden; on an earlier page
			// it is reset, so the touch listener can request the next page.
			if (pageCount == currentPage) {
				notice_loadMore.setVisibility(View.GONE);
			} else {
				notice_loadMore.reset();
			}
			noticeIntroducerShowing = true;
			noticeGoodsGridShowing = false;
			noticeTypeListShowing = false;
			// The bottom bar changes only when some categories are followed and the host reports
			// item 2 as current; the right button stays hidden in this pane.
			if (hasNoticeTypeList != null && hasNoticeTypeList.size() != 0 && fragmentListener.getCurrentItem() == 2) {
				fragmentListener.hideRightBtn(true);
				bom_back_linear.setVisibility(View.GONE);
				bom_switch_linear.setVisibility(View.VISIBLE);
			}
			// Both refresh indicators are completed, because either a header or a footer pull may
			// have started this load.
			pullToRefreshScrollView.onHeaderRefreshComplete();
			pullToRefreshScrollView.onFooterRefreshComplete();
			handler.sendEmptyMessage(-1);
		} catch (JSONException e) {
			handler.sendEmptyMessage(-1);
			ToastUtil.DataException(getActivity());
			e.printStackTrace();
		}
	}

	/**
	 * 显示所有type
	 */
	public void showNoticeTypeList() {
		// Swaps the tab colours to mark the category tab, then requests with code 0.
		noticedType_txt.setTextColor(getResources().getColor(R.color.txtColor_Red));
		noticedIntroducer_txt.setTextColor(getResources().getColor(R.color.accountTxtcolor));
		new AsyncGet().getRequest(getActivity(), handler, 0,
				URLConfig.getTransPath("NOTICETYPE_LIST"), false);
	}

	/**
	 * 显示所有type content
	 * 
	 * @param result
	 */
	private void initNoticeTypeList(String result) {

		// getNoticeTypeTwoList replaces both list fields with new lists, so both adapters must be
		// rebuilt below and not just notified.
		getNoticeTypeTwoList(result);

		noticeTypeScrollView.removeAllViews();
		// The unfollowed list gets this fragment as its add callback and the followed list gets it
		// as its remove callback, so a row press comes back as addNotice or removeNotice.
		noticeTypeListAdapter = new NoticeTypeListAdapter(getActivity(), noticeTypeList, false, this, null);
		notice_type_list.setAdapter(noticeTypeListAdapter);
		notice_type_list.setFocusable(false);

		// 已勾选列表
		hasNoticeTypeListAdapter = new NoticeTypeListAdapter(getActivity(), hasNoticeTypeList, true, null, this);
		hasnotice_type_list.setAdapter(hasNoticeTypeListAdapter);
		hasnotice_type_list.setFocusable(false);
		changeNote();
		noticeTypeScrollView.addView(notice_type_View);

		noticeIntroducerShowing = false;
		noticeGoodsGridShowing = false;
		noticeTypeListShowing = true;
		// hasNoticeTypeList cannot be null here because getNoticeTypeTwoList has just assigned it.
		if (hasNoticeTypeList.size() != 0 && fragmentListener.getCurrentItem() == 2) {
			fragmentListener.hideRightBtn(true);
			bom_back_linear.setVisibility(View.VISIBLE);
			bom_switch_linear.setVisibility(View.GONE);
		}
		pullToRefreshScrollView.onHeaderRefreshComplete();
		pullToRefreshScrollView.onFooterRefreshComplete();

		handler.sendEmptyMessage(-1);
	}

	private void showNoticeGoodsGrid() {

		StringBuilder param = new StringBuilder();
		// Joins the followed ids with underscores: ids 3, 7 and 12 give 3_7_12, and @pamams
		// becomes &catids=3_7_12; with no ids it becomes &catids= alone.
		for (int i = 0; i < app.getNoticedTypeId().size(); i++) {
			if (i == 0) {
				param.append(app.getNoticedTypeId().get(i));
			} else {
				param.append("_");
				param.append(app.getNoticedTypeId().get(i));
			}
		}

		Logs.e(TAG,
				URLConfig.getTransPath("NOTICE_GOODS").replaceAll("@pamams", "&catids=" + param.toString()));

		new AsyncGet().getRequest(getActivity(), handler, 1,
				URLConfig.getTransPath("NOTICE_GOODS").replaceAll("@pamams", "&catids=" + param.toString()), true);
		param.setLength(0);
	}

	/**
	 * Both the today and the yesterday objects are required; if either is missing a JSONException
	 * skips the pane swap, but the dialog is still dismissed after the try block.
	 */
	private void initNoticeGoodsGrid(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject todayObject = jsonObject.getJSONObject("today");
			JSONObject yestodayObject = jsonObject.getJSONObject("yesterday");
			noticeTypeScrollView.removeAllViews();

			noticeGoods_txt1.setText(StringUtil.formatMon(todayObject.optString("updatetime")));
			noticeGoods_txt2.setText(StringUtil.formatDay(todayObject.optString("updatetime")));
			noticeGoods_txt5.setText(StringUtil.formatYesMon(yestodayObject.optString("updatetime")));
			noticeGoods_txt6.setText(StringUtil.formatYesDay(yestodayObject.optString("updatetime")));
			// A count of "0" leaves that section's text and grid as they were, so a grid may still
			// show an adapter from an earlier response.
			if (!todayObject.optString("count").equals("0")) {
				// Builds the time from formatTime followed by the update text; @num is then
				// replaced with the count, so a count of 15 gives 15 items.
				noticeGoods_txt4.setText((StringUtil.formatTime(todayObject.optString("updatetime")) + "点更新 @num款商品")
						.replaceAll("@num", todayObject.optString("count")));
				todayNoticeGoodsGridAdapter = new NoticeGoodsGridAdapter(getActivity(), todayObject.getJSONArray("list"));
				todayGoodsGrid.setAdapter(todayNoticeGoodsGridAdapter);
				todayGoodsGrid.setFocusable(false);
			}
			if (!yestodayObject.optString("count").equals("0")) {
				noticeGoods_txt7.setText("昨日"
						+ (StringUtil.formatTime(yestodayObject.optString("updatetime")) + "点更新 @num款商品").replaceAll(
								"@num", yestodayObject.optString("count")));
				yestodayNoticeGoodsGridAdapter = new NoticeGoodsGridAdapter(getActivity(), yestodayObject
						.getJSONArray("list"));
				yestodayGoodsGrid.setAdapter(yestodayNoticeGoodsGridAdapter);
				yestodayGoodsGrid.setFocusable(false);
			}

			// The pane is added and then scrolled to the top, so a reload from deep in the grid
			// starts at the first row.
			noticeTypeScrollView.addView(noticeGoodsView);
			noticeTypeScrollView.smoothScrollTo(0, 0);
			noticeGoodsGridShowing = true;
			noticeTypeListShowing = false;
			noticeIntroducerShowing = false;
			if (hasNoticeTypeList != null && hasNoticeTypeList.size() != 0 && fragmentListener.getCurrentItem() == 2) {
				// Unlike the other panes, the goods grid passes false, so the host's right button
				// stays visible here.
				fragmentListener.hideRightBtn(false);
				bom_back_linear.setVisibility(View.GONE);
				bom_switch_linear.setVisibility(View.VISIBLE);
			}
			pullToRefreshScrollView.onHeaderRefreshComplete();
			pullToRefreshScrollView.onFooterRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(-1);
	}

	/**
	 * 控制筛选提示的状态
	 */
	private void changeNote() {
		// The prompt views are looked up on each call, from the category pane that was inflated
		// once.
		TextView noticeType_txt = (TextView) notice_type_View.findViewById(R.id.noticeType_txt);
		LinearLayout noticeType_linear = (LinearLayout) notice_type_View.findViewById(R.id.noticeType_linear);
		if (hasNoticeTypeList.size() != 0) { // 已有标签
			noticeType_txt.setVisibility(View.GONE);
			noticeType_linear.setVisibility(View.VISIBLE);
		} else {
			noticeType_txt.setVisibility(View.VISIBLE);
			noticeType_linear.setVisibility(View.GONE);
		}
		// An empty unfollowed list hides both prompts, overriding the choice made above.
		if (noticeTypeList.size() == 0) {
			noticeType_txt.setVisibility(View.GONE);
			noticeType_linear.setVisibility(View.GONE);
		}
		// When followed categories exist the back bar shows, which leads to the goods grid;
		// otherwise the switch bar shows.
		if (hasNoticeTypeList.size() != 0) {
			bom_back_linear.setVisibility(View.VISIBLE);
			bom_switch_linear.setVisibility(View.GONE);
		} else {
			bom_back_linear.setVisibility(View.GONE);
			bom_switch_linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A parse error stops the loop but keeps the types read before it, and partitioning still runs
	 * on that partial list.
	 */
	private void getNoticeTypeTwoList(String result) {

		List<NoticeType> totalList = new ArrayList<NoticeType>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				totalList.add(new NoticeType(jsonObject.optString("id"), jsonObject.optString("name"), jsonObject
						.optString("sort"), jsonObject.optString("parent_id"), jsonObject.optString("descs"),
						jsonObject.optString("img"), jsonObject.optString("watcher"), jsonObject.optString("level")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		noticeTypeList = new ArrayList<NoticeType>();
		hasNoticeTypeList = new ArrayList<NoticeType>();

		// Each type is checked against every followed id. A match moves it to hasNoticeTypeList,
		// so that list follows the server's order and not the order in which ids were followed.
		for (int i = 0; i < totalList.size(); i++) {
			NoticeType noticeType = totalList.get(i);
			noticeTypeList.add(noticeType);
			for (int j = 0; j < app.getNoticedTypeId().size(); j++) {
				if (app.getNoticedTypeId().get(j).equals(noticeType.getId())) {
					// already noticed add the type to hasNoticeList
					// and then remove the type from the noticeTypeList
					hasNoticeTypeList.add(noticeType);
					// Removes the object that was just appended, so each type ends up in exactly
					// one of the two lists.
					noticeTypeList.remove(noticeType);
					break;
				}
			}
		}

	}

	@Override
	public void removeNotice(int position) {
		noticeTypeList.add(hasNoticeTypeList.get(position));
		noticedTypeId = app.getNoticedTypeId();
		noticedTypeId.remove(position);
		app.setNoticedTypeId(noticedTypeId);
		hasNoticeTypeList.remove(position);
		afterDataChange();
	}

	/**
	 * 取消/添加后数据刷新同步
	 */
	private void afterDataChange() {
		hasNoticeTypeListAdapter.notifyDataSetChanged();
		noticeTypeListAdapter.notifyDataSetChanged();
		changeNote();
	}

	@Override
	public void addNotice(int position) {
		// Starts an async reload first; the local move below happens at once, and the reload's
		// later result rebuilds both lists from the app's ids.
		showNoticeTypeList();
		hasNoticeTypeList.add(noticeTypeList.get(position));
		noticedTypeId = app.getNoticedTypeId();
		// The id is read before the remove below, while position still points at the chosen type.
		noticedTypeId.add(noticeTypeList.get(position).getId());
		app.setNoticedTypeId(noticedTypeId);
		noticeTypeList.remove(position);
		afterDataChange();
	}

	/**
	 * 
	 * “分类”与“右侧编辑”按钮切换
	 */
	public void handleTopRightBtn() {
		// From the goods grid this opens the category list; from the category or introducer pane
		// it opens the goods grid.
		if (noticeGoodsGridShowing) {
			showNoticeTypeList();
		} else {
			showNoticeGoodsGrid();
		}
	}

	/**
	 * 当增加/取消商家关注时，或者页面切换时，需对页面内容进行变更
	 */
	public void checkContent() {
		// 当显示分类列表时，若存在关注分类，则需切换至关注商品
		if (!noticeGoodsGridShowing && noticeTypeListShowing && app.getNoticedTypeId().size() != 0) {
			showNoticeGoodsGrid();
		}
		if (noticeIntroducerShowing) {
			fragmentListener.hideRightBtn(true);
			showNoticedIntroducer();
		}
		if (hasNoticeTypeList != null && hasNoticeTypeList.size() == 0) {
			fragmentListener.hideRightBtn(true);
		}
	}

	@Override
	public void homeRemoveNotice(String typeId) {
		// Acts only while the introducer pane is showing. It drops rows whose id matches,
		// refreshes the adapter, asks the host to remove the tip, and switches to the none layout
		// when no rows are left.
		if (noticeIntroducerShowing) {
			for (int i = 0; i < noticedIntroducers.size(); i++) {
				if (noticedIntroducers.get(i).getId().equals(typeId)) {
					noticedIntroducers.remove(i);
				}
			}
			noticedIntroducerAdapter.notifyDataSetChanged();
			fragmentListener.removeTip(typeId);
			if (noticedIntroducers.size() == 0) {
				noticed_list_linear.setVisibility(View.GONE);
				noticed_none_linear.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Lets the host know whether the followed introducer pane is the one on screen.
	 */
	public boolean getNoticedListStatus() {

		return noticeIntroducerShowing;

	}
}
