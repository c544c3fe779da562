/*
 * Shows a paged feed of introducer entries inside a pull-to-refresh scroll view. initView finds
 * the views and inflates the content layout with no parent. initData then creates the shared list
 * and adapter and requests page 1. handler routes each server reply into showFindSection, which
 * appends the entries and attaches the content on the first reply. Pulling down restarts at page
 * 1, while lifting a finger at the exact bottom requests the next page until currentPage equals
 * pageCount. homeAddNotice changes an introducer's attention value locally and then sends a
 * request carrying its uid to the server.
 */
package com.dravalio.huipinzhe.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.FindListAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.bean.IntroducerBean;
import com.dravalio.huipinzhe.callback.HomeAddNoticeCallback;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.Logs;
import com.dravalio.huipinzhe.utils.ScreenUtil;
import com.dravalio.huipinzhe.utils.StringUtil;
import com.dravalio.huipinzhe.views.ListViewInScrollView;
import com.dravalio.huipinzhe.views.LoadMoreView;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener,
		HomeAddNoticeCallback {
	private String TAG = getClass().getSimpleName();

	private PullToRefreshScrollView find_pullRefreshScroll;
	private ScrollView find_scrollView;
	private ImageView back_to_top_img;

	private ListViewInScrollView find_list;
	private FindListAdapter findListAdapter;

	private JSONArray jsonArray;
	/**
	 * initData hands this same list instance to findListAdapter, so clearing or appending here and
	 * then calling notifyDataSetChanged is all the adapter needs; the field is not reassigned
	 * after initData.
	 */
	private List<IntroducerBean> introducerList;

	/**
	 * currentPage is the last page requested and pageCount is the total reported by the server;
	 * loading more stops once the two are equal.
	 */
	private int currentPage, pageCount;

	/**
	 * Inflated with no parent and added to find_scrollView only when the first page arrives, so
	 * the scroll view stays empty until then.
	 */
	private View find_content;
	// 加载更多
	private LoadMoreView loadMore_View;

	@Override
	public int getMianLayout() {
		return R.layout.find_layout;
	}

	@Override
	public void initView() {
		find_pullRefreshScroll = (PullToRefreshScrollView) mianView
				.findViewById(R.id.find_pullRefreshScroll);
		back_to_top_img = (ImageView) mianView
				.findViewById(R.id.back_to_top_img);

		// The ScrollView wrapped by the pull-to-refresh container; the touch listener and
		// scroll-to-top both act on it.
		find_scrollView = find_pullRefreshScroll.getRefreshableView();

		find_content = LayoutInflater.from(getActivity()).inflate(
				R.layout.find_content_layout, null);
		find_list = (ListViewInScrollView) find_content
				.findViewById(R.id.find_list);
		loadMore_View = (LoadMoreView) find_content
				.findViewById(R.id.loadMore_View);
	}

	@Override
	public void initAction() {
		back_to_top_img.setOnClickListener(this);
		find_pullRefreshScroll
				.setOnHeaderRefreshListener(new PullToRefreshBase.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh() {
						initFindList();
					}
				});

		// Every event returns false, so the ScrollView still scrolls normally and this listener
		// only watches the gesture.
		find_scrollView.setOnTouchListener(new View.OnTouchListener() {
			private boolean firstMove = true;
			private float downY = 0, moveY = 0, upY = 0;
			private int lastY = 0;
			// Base for the back-to-top threshold: on a 1920 px screen this is 1536, so the button
			// can show only beyond 3072 px of scroll.
			private float height = ScreenUtil.getScreenHeight(getActivity()) * 0.8f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;

				case MotionEvent.ACTION_UP:
					firstMove = true;
					upY = event.getY();
					// Content height minus viewport height is the largest scroll offset. With 3000
					// - 1200 = 1800, only a lift at scrollY 1800 loads more.
					lastY = find_scrollView.getScrollY();
					if (lastY == find_content.getHeight()
							- find_scrollView.getHeight()
							&& currentPage != pageCount) {
						// The page is advanced before the request so that @page carries the new
						// number; showFindSection later compares it with pageCount.
						currentPage += 1;
						new AsyncGet().getRequest(getActivity(), handler, 2,
								URLConfig.getTransPath("DISCOVERY_SECTION")
										.replaceAll(
												"@openuid",
												sharedPreferences.getString(
														ContentConfig.TAOBAOID,
														"")).replaceAll(
												"@page",
												String.valueOf(currentPage)),
								false);
						loadMore_View.loading();
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// The first MOVE of a gesture re-bases downY, so direction is measured from
					// where dragging really began.
					if (firstMove) {
						downY = event.getY();
						firstMove = false;
					} else {
						moveY = event.getY();
					}
					lastY = find_scrollView.getScrollY();
					// A positive difference means the finger moves down the screen, toward the top
					// of the content; the button appears only if already scrolled far.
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

	/**
	 * Restarts the feed from page 1. Both guards skip the call until initView and initData have
	 * run, since the list and adapter come from initData.
	 */
	public void initFindList() {
		if (find_scrollView == null)
			return;
		if (findListAdapter == null)
			return;
		// Cleared here because showFindSection only appends.
		introducerList.clear();

		currentPage = 1;
		// Shown again in case the previous last page had hidden it.
		loadMore_View.setVisibility(View.VISIBLE);
		Logs.e(
				TAG,
				URLConfig
						.getTransPath("DISCOVERY_SECTION")
						.replaceAll(
								"@openuid",
								sharedPreferences.getString(
										ContentConfig.TAOBAOID, ""))
						.replaceAll("@page", String.valueOf(currentPage)));
		// A refresh passes true as the last argument, whereas load-more passes false.
		new AsyncGet().getRequest(getActivity(), handler, 2, URLConfig
				.getTransPath("DISCOVERY_SECTION")
				.replaceAll(
						"@openuid",
						sharedPreferences.getString(ContentConfig.TAOBAOID, ""))
				.replaceAll("@page", String.valueOf(currentPage)), true);
	}

	@Override
	public void initData() {
		// Created before the adapter so both share this instance; the adapter and first request
		// happen only while attached to an activity.
		introducerList = new ArrayList<IntroducerBean>();
		if (getActivity() != null) {
			findListAdapter = new FindListAdapter(getActivity(),
					introducerList, this);
			find_list.setAdapter(findListAdapter);
			initFindList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_top_img:
			find_scrollView.smoothScrollTo(0, 0);
			back_to_top_img.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Code 2 carries the response body in obj; -1 dismisses the fragment's dialog and -2 shows it.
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
				showFindSection(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Parses one page reply and appends it. With pagecount "3", a currentPage of 3 hides the
	 * load-more view, while a currentPage of 2 resets it for another load.
	 */
	private void showFindSection(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing pagecount counts as a single page.
			pageCount = Integer.parseInt(jsonObject.optString("pagecount", "1"));
			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry's nested "list" is required: if it is absent, getJSONArray throws,
				// the catch ends processing, and entries parsed earlier stay in the list without a
				// notify.
				introducerList.add(new IntroducerBean(jsonArray.getJSONObject(i)
						.optString("id", ""), jsonArray.getJSONObject(i)
						.optString("recommendation", ""), jsonArray
						.getJSONObject(i).optString("createtime", ""),
						jsonArray.getJSONObject(i).optString("uid", ""),
						jsonArray.getJSONObject(i).optString("createip", ""),
						jsonArray.getJSONObject(i).optString("nick", ""),
						jsonArray.getJSONObject(i).optString("photo", ""),
						jsonArray.getJSONObject(i).getJSONArray("list"),
						jsonArray.getJSONObject(i).optString("attention", "0")));
			}
			// A ScrollView holds one child, so the content is attached only on the first
			// successful reply; later pages only notify.
			if(find_scrollView.getChildCount() == 0){
				findListAdapter.notifyDataSetChanged();
				find_scrollView.addView(find_content);			
			}else {
				findListAdapter.notifyDataSetChanged();
			}
			
			if (pageCount == currentPage) {
				loadMore_View.setVisibility(View.GONE);
			} else {
				loadMore_View.reset();
			}

			// Posting -1 dismisses the dialog through handler, and the header refresh is completed
			// for both refresh and load-more replies.
			handler.sendEmptyMessage(-1);
			find_pullRefreshScroll.onHeaderRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void refreshList() {
		findListAdapter.notifyDataSetChanged();
	}

	@Override
	public void homeAddNotice(String uid) {
		// Keeps the last index whose uid matches, or -1 when none match.
		int position = -1;
		for (int i = 0; i < introducerList.size(); i++) {
			if (introducerList.get(i).getUid().equals(uid)) {
				position = i;
			}
		}
		String upAttention = "";
		// With no matching entry the new value is "1"; otherwise it is StringUtil.upsideValue of
		// that entry's current attention.
		if (-1 == position) {
			upAttention = "1";
		} else {
			upAttention = StringUtil.upsideValue(introducerList.get(position)
					.getAttention());
		}
		// Applied to every entry with this uid, since the same introducer can appear more than
		// once.
		for (int i = 0; i < introducerList.size(); i++) {
			if(introducerList.get(i).getUid().equals(uid)){
				introducerList.get(i).setAttention(upAttention);
			}			
		}
		findListAdapter.notifyDataSetChanged();
		// Sent with a null handler and code 0, after the local change is already shown.
		new AsyncGet().getRequest(
				activity,
				null,
				0,
				URLConfig
						.getTransPath("ADD_NOTICED_INTRODUCER")
						.replaceAll(
								"@openuid",
								sharedPreferences.getString(
										ContentConfig.TAOBAOID, ""))
						.replaceAll("@uid", uid), false);
	}
}
