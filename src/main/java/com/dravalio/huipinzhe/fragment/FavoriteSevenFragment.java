/*
 * Shows the user's favorites for one day range as a paged grid inside a pull-to-refresh scroll
 * view. initContent resets the list to page 1 and calls fetchMsg, which builds the request URL
 * from the stored user id, day and page. The response arrives on handler as message 0, and
 * showFav_7_grid parses it, appends items to fav_BeanList and shows either the grid or the empty
 * view. A touch listener on the scroll view calls loadMore when a release lands at the bottom, and
 * removeFav also calls it after a deletion leaves too few items. fav_BeanList, currentPage and
 * pageCount are shared across these steps, and the adapter holds the same list instance.
 */
package com.dravalio.huipinzhe.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.FavgridAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.bean.Fav_Bean;
import com.dravalio.huipinzhe.callback.RemoveFavLisener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.dravalio.huipinzhe.utils.ToastUtil;
import com.dravalio.huipinzhe.views.GridViewInScrollView;
import com.dravalio.huipinzhe.views.LoadMoreView;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSevenFragment extends BaseFragment implements View.OnClickListener, RemoveFavLisener {

	private PullToRefreshScrollView favorite_pullToReScroll;// 下拉刷新控件
	private ScrollView favorite_7_scroll;// scroll控件，用于判断滑动和到时候隐藏TAKEBACK按钮
	private ImageView back_to_top_img;// takeback按钮
	private LoadMoreView fav_loadMore;// 加载更多按钮
	private GridViewInScrollView fav_grid;// 显示的网格
	private LinearLayout fav_grid_linear;// 网格父布局
	private View fav_content;// 显示的内容的VIEW
	/**
	 * Empty-state view, shown in place of fav_grid_linear whenever no favorites are held.
	 */
	private RelativeLayout fav_none_relative;

	private String TAG = getClass().getSimpleName();

	private String day;

	/**
	 * Passed to each FavgridAdapter built here; setDeleteStatus changes it.
	 */
	private boolean delete = false;// 是否是删除操作

	/**
	 * The adapter is given this same list, so adding or removing entries followed by
	 * notifyDataSetChanged updates the grid; refresh clears it rather than replacing it.
	 */
	private List<Fav_Bean> fav_BeanList;// 数据源

	private FavgridAdapter favgridAdapter;// 网格适配

	/**
	 * Page numbers start at 1: initContent sets it to 1 and loadMore increments it before each
	 * request.
	 */
	private int currentPage;// 当前页
	/**
	 * Taken from the response's "pagecount"; it defaults to 1 when the field is missing.
	 */
	private int pageCount;// 总页数

	// 构造器，通过day参数区分收藏的时间范围
	public FavoriteSevenFragment(String day) {
		this.day = day;
	}

	@Override
	public int getMainLayout() {

		return R.layout.favorite_seven_layout;
	}

	@Override
	public void initView() {
		favorite_pullToReScroll = (PullToRefreshScrollView) mainView.findViewById(R.id.favorite_pullToReScroll);
		favorite_7_scroll = favorite_pullToReScroll.getRefreshableView();
		back_to_top_img = (ImageView) mainView.findViewById(R.id.back_to_top_img);
		// Inflated without a parent; showFav_7_grid attaches it to the scroll view only when that
		// view has no children, and initContent detaches it again.
		fav_content = LayoutInflater.from(getActivity()).inflate(R.layout.fav_7_content, null);
		fav_grid = (GridViewInScrollView) fav_content.findViewById(R.id.fav_grid);
		fav_loadMore = (LoadMoreView) fav_content.findViewById(R.id.fav_loadMore);
		fav_grid_linear = (LinearLayout) fav_content.findViewById(R.id.fav_grid_linear);
		fav_none_relative = (RelativeLayout) fav_content.findViewById(R.id.fav_none_relative);
	}

	@Override
	public void initAction() {
		back_to_top_img.setOnClickListener(this);
		
		//下拉，刷新
		favorite_pullToReScroll.setOnHeaderRefreshListener(new PullToRefreshBase.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				initContent();
			}
		});
		
		//加载更多和逻辑的控制
		favorite_7_scroll.setOnTouchListener(new View.OnTouchListener() {

			// The first MOVE after a release replaces downY, so direction is measured from where
			// the drag started moving.
			private boolean firstMove = true;
			private float downY = 0, moveY = 0, upY = 0;
			private int lastY = 0;
			// 80% of screen height; the back-to-top button appears beyond twice this, e.g. a 1920
			// px screen gives 1536 and a threshold of 3072 px.
			private float height = ScreenUtil.getScreenHeight(getActivity()) * 0.80f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (firstMove) {
						downY = event.getY();
						firstMove = false;
					} else {
						moveY = event.getY();
					}
					lastY = favorite_7_scroll.getScrollY();
					if (moveY - downY > 0) {// 上滑--大于0
						if (lastY > 2 * height) {
							back_to_top_img.setVisibility(View.VISIBLE);
						} else {
							back_to_top_img.setVisibility(View.GONE);
						}
					}
					if (moveY - downY < 0) {// 下划--小于0
						back_to_top_img.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					firstMove = true;
					upY = event.getY();
					lastY = favorite_7_scroll.getScrollY();
					//如果scroll滚动至最后
					if (lastY == fav_content.getHeight() - favorite_7_scroll.getHeight()) {
						//如果当前页小于总页数，则加载更多
						if (currentPage < pageCount) {
							// The scroll offset equals content height minus viewport height only
							// at the maximum scroll position, so this fires when the user releases
							// at the very bottom.
							loadMore();
						}
					}
					//如果内容小于scroll高度，并且加载更多仍显示，则自动加载下一页
					if (fav_content.getHeight() < favorite_7_scroll.getHeight() && fav_loadMore.getVisibility() == View.VISIBLE) {
						// Covers content shorter than the viewport, which cannot scroll to reach
						// the bottom check; a visible load-more view means the last response
						// reported more pages.
						loadMore();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});

	}

	//加载更多
	private void loadMore() {
		// Incremented first so the URL built in fetchMsg carries the next page; false means no
		// progress dialog for appended pages.
		currentPage += 1;
		fetchMsg(false);
		fav_loadMore.loading();
	}

	@Override
	public void initData() {
		fav_BeanList = new ArrayList<Fav_Bean>();
		// The list must exist before initContent, which clears it.
		initContent();
	}

	public void initContent() {
		//先移除所有的子View,避免重复添加
		favorite_7_scroll.removeAllViews();
		//清空数据
		fav_BeanList.clear();
		//当前页从第一页开始
		currentPage = 1;
		// Made visible again on every refresh; showFav_7_grid hides it once the last page is
		// reached.
		fav_loadMore.setVisibility(View.VISIBLE);
		Logs.e(
				TAG,
				URLConfig.getTransPath("FAVORITES_GET_FAV")
						.replaceAll("@uid", sharedPreferences.getString(ContentConfig.TAOBAOID, "")).replaceAll("@day", day)
						.replaceAll("@page", String.valueOf(currentPage)));
		// Only the first-page request shows the dialog.
		fetchMsg(true);
	}

	@Override
	public void getRequest() {
		initContent();
	}

	//向服务器请求数据
	private void fetchMsg(boolean showDialog) {
		// The 0 passed here matches the handler case that parses msg.obj as the response text.
		new AsyncGet()
				.getRequest(
						getActivity(),
						handler,
						0,
						URLConfig.getTransPath("FAVORITES_GET_FAV")
								.replaceAll("@uid", sharedPreferences.getString(ContentConfig.TAOBAOID, "")).replaceAll("@day", day)
								.replaceAll("@page", String.valueOf(currentPage)), showDialog);
	}

	//处理服务器返回
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Case 0 carries the response; -1 dismisses and -2 shows the shared dialog, and
			// showFav_7_grid itself sends -1 when it finishes.
			switch (msg.what) {
			case 0:
				showFav_7_grid(msg.obj.toString());
				break;
			case -1:
				dialog.dismiss();
				break;
			case -2:
				dialog.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 显示收藏
	 * 
	 * @param result
	 *            请求返回的数据
	 */
	private void showFav_7_grid(String result) {
		try {
			Logs.e(TAG, result);
			JSONObject jsonObject = new JSONObject(result);
			pageCount = Integer.parseInt(jsonObject.optString("pagecount", "1"));
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			// The empty view is shown only when this page is empty and nothing is already held, so
			// an empty later page keeps the earlier items visible.
			if (jsonArray.length() == 0 && fav_BeanList.isEmpty()) {// 如果为空，显示没有数据页面;30天的也为空时删除键不可用
				if ("30".equals(day)) fragmentListener.hideRightBtn(true);
				fav_grid_linear.setVisibility(View.GONE);
				fav_none_relative.setVisibility(View.VISIBLE);
			} else {// 否则显示数据页面
				fav_grid_linear.setVisibility(View.VISIBLE);
				fav_none_relative.setVisibility(View.GONE);
			}
			//对json进行解析，填入集合
			for (int i = 0; i < jsonArray.length(); i++) {
				fav_BeanList.add(new Fav_Bean(jsonArray.getJSONObject(i).optString("imgurl"), jsonArray.getJSONObject(i).optString(
						"item_name"), jsonArray.getJSONObject(i).optString("id"), jsonArray.getJSONObject(i).optString("price"),
						jsonArray.getJSONObject(i).optString("taobao_price"), jsonArray.getJSONObject(i).optString("openauctioniid"),
						jsonArray.getJSONObject(i).optString("source")));
			}
			// With no child, this is the first page after initContent, so a new adapter is built
			// and the content view attached; later pages only notify the existing adapter.
			if (favorite_7_scroll.getChildCount() == 0) {// 如果还没有子View（首次加载或刷新后），则适配并显示
				favgridAdapter = new FavgridAdapter(getActivity(), fav_BeanList, delete, this, sharedPreferences);
				fav_grid.setAdapter(favgridAdapter);
				favorite_7_scroll.addView(fav_content);
			} else {// 否则只是刷新适配器
				favgridAdapter.notifyDataSetChanged();
			}
			//如果当前页是最后一页
			if (currentPage >= pageCount) {
				// 隐藏加载更多
				fav_loadMore.setVisibility(View.GONE);
			} else {
				// 否则显示加载更多
				fav_loadMore.reset();
			}
			//关闭加载等待
			handler.sendEmptyMessage(-1);
			//刷新完成
			favorite_pullToReScroll.onHeaderRefreshComplete();
		} catch (JSONException e) {
			//关闭加载等待
			handler.sendEmptyMessage(-1);
			// On a parse failure the dialog is still dismissed before the toast.
			ToastUtil.DataException(getActivity());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_to_top_img:
			favorite_7_scroll.smoothScrollTo(0, 0);
			back_to_top_img.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * 通知是否可删除
	 * 
	 * @param flag
	 *            是否可删除
	 */
	public void setDeleteStatus(boolean flag) {
		// The flag is fixed when FavgridAdapter is constructed, so the adapter is rebuilt on the
		// same list instead of only being notified.
		this.delete = flag;
		//设置适配器
		favgridAdapter = new FavgridAdapter(getActivity(), fav_BeanList, flag, this, sharedPreferences);
		fav_grid.setAdapter(favgridAdapter);
	}

	public boolean getDeleteStatus() {
		return delete;
	}

	@Override
	public void removeFav(String pid) {
		// Scans the whole list, so if ids repeat, the last matching index is the one removed.
		int position = -1;
		for (int i = 0; i < fav_BeanList.size(); i++) {
			if (fav_BeanList.get(i).getId().equals(pid)) {
				position = i;
			}
		}
		// Nothing happens for an unknown id. Otherwise the grid updates, and the list is refilled
		// from the server when it falls below 10, e.g. 10 items, one removed leaves 9, and with
		// currentPage 1 of 3, page 2 is requested.
		if (-1 != position) {
			fav_BeanList.remove(position);
			favgridAdapter.notifyDataSetChanged();
			fragmentListener.removeTip(pid);
			//如果数量为零了
			if (fav_BeanList.size() == 0) {
				//30天的也为空时去掉删除按钮
				if ("30".equals(day)) fragmentListener.hideRightBtn(true);
				//隐藏网格布局
				fav_grid_linear.setVisibility(View.GONE);
				//显示没有内容的界面
				fav_none_relative.setVisibility(View.VISIBLE);
			}
			//如果数量小于10并且未到最后一页
			if (fav_BeanList.size() < 10 && currentPage < pageCount) {
				//加载更多
				loadMore();
			}
		}
	}
}
