/*
 * Shows one item's detail page and its paged comments inside a pull-to-refresh scroll view, and
 * lets the user like, comment on, share or open the item. initContent requests the detail, and the
 * handler routes each reply by message code (0 detail, 1 comment page, 2 like, 3 posted comment;
 * -2 and -1 show and hide the dialog). showContent fills the views and adds the inflated content
 * into the scroll view. Scrolling to the bottom fetches the next comment page, and
 * showCommentsList appends it. currentPage, pageCount and scrollToLoad are the paging state shared
 * between the touch listener, initContent, initCommentsList and the two parsers.
 */
package com.dravalio.huipinzhe.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.activity.pop.LoginTaoBaoTipActivity;
import com.dravalio.huipinzhe.adapter.CommentListAdapter;
import com.dravalio.huipinzhe.async.AsyncGet;
import com.dravalio.huipinzhe.async.AsyncPost;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.utils.TaoBaoSDK;
import com.dravalio.huipinzhe.views.ListViewInScrollView;
import com.dravalio.huipinzhe.views.ResizableImageView;
import com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ItemDetailFragment extends com.dravalio.huipinzhe.fragment.BaseFragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();

    private com.dravalio.huipinzhe.views.pullrefresh.PullToRefreshScrollView itemdetail_pullRefreshScroll;
    private ScrollView itemDetailScroll;
    private ImageView itemdetail_topbar_left_img, itemdetail_social_img, item_frag_icon, itemdetail_like_img, itemdetail_comment_img;
    private TextView itemDetail_topTxt, comment_total_txt, itemdetail_like_txt, itemdetail_comment_txt, itemdetail_itemname, itemdetail_price, itemdetail_taobao_price;
    private LinearLayout itemDetail_Linear;
    private View itemDetailContent;
    private ListViewInScrollView itemdetail_comment_list;
    private com.dravalio.huipinzhe.views.LoadMoreView comment_loadMore;
    private ResizableImageView itemdetail_show_img;

    private DisplayImageOptions imgOptions;
    /**
     * comeJsonObject is the item passed to the constructor, and only its "id" is read. jsonObject
     * holds the parsed detail response once showContent has run, and the click handlers read it.
     */
    private JSONObject comeJsonObject, jsonObject;

    private List<com.dravalio.huipinzhe.bean.CommentsBean> commentsBeans;
    private CommentListAdapter commentListAdapter;

    private Intent intent;
    /**
     * Item id taken from the detail response in showContent, then put into the comment-page and
     * favorite requests.
     */
    private String pid;
    /**
     * One-based page of comments last requested; reset to 1 by initContent and initCommentsList,
     * and incremented by the bottom-of-scroll listener.
     */
    private int currentPage;
    /**
     * Total comment pages from MathUtil.ceil over the reply's "total" and "pagesize", recomputed
     * on every detail or comment-page reply.
     */
    private double pageCount;
    /**
     * True while a bottom-of-scroll page load is in flight, so showCommentsList appends rather
     * than replaces the list.
     */
    private boolean scrollToLoad;

    /**
     * Keeps the item JSON; nothing is requested until initData runs.
     */
    public ItemDetailFragment(JSONObject comeJsonObject) {
        this.comeJsonObject = comeJsonObject;
    }

    @Override
    public int getMainLayout() {
        return R.layout.itemdetail_frag_layout;
    }

    @Override
    public void initView() {

        itemdetail_pullRefreshScroll = (PullToRefreshScrollView) mainView.findViewById(R.id.itemdetail_pullRefreshScroll);
        itemdetail_topbar_left_img = (ImageView) mainView.findViewById(R.id.itemdetail_topbar_left_img);
        itemDetail_topTxt = (TextView) mainView.findViewById(R.id.itemDetail_topTxt);

        // The inner ScrollView is the one whose scroll offset the touch listener measures and
        // which receives the content view.
        itemDetailScroll = itemdetail_pullRefreshScroll.getRefreshableView();
        // The content is inflated without a parent and stays detached until showContent adds it to
        // itemDetailScroll, so these findViewById calls search only the inflated tree.
        itemDetailContent = LayoutInflater.from(getActivity()).inflate(R.layout.itemdetail_content_layout, null);
        itemdetail_comment_list = (ListViewInScrollView) itemDetailContent.findViewById(R.id.itemdetail_comment_list);
        itemdetail_like_img = (ImageView) itemDetailContent.findViewById(R.id.itemdetail_like_img);
        itemdetail_like_txt = (TextView) itemDetailContent.findViewById(R.id.itemdetail_like_txt);
        itemdetail_comment_img = (ImageView) itemDetailContent.findViewById(R.id.itemdetail_comment_img);
        itemdetail_social_img = (ImageView) itemDetailContent.findViewById(R.id.itemdetail_social_img);
        itemdetail_comment_txt = (TextView) itemDetailContent.findViewById(R.id.itemdetail_comment_txt);
        itemdetail_price = (TextView) itemDetailContent.findViewById(R.id.itemdetail_price);
        itemdetail_taobao_price = (TextView) itemDetailContent.findViewById(R.id.itemdetail_taobao_price);
        comment_total_txt = (TextView) itemDetailContent.findViewById(R.id.comment_total_txt);
        itemdetail_show_img = (ResizableImageView) itemDetailContent.findViewById(R.id.itemdetail_show_img);
        itemDetail_Linear = (LinearLayout) itemDetailContent.findViewById(R.id.itemDetail_Linear);
        item_frag_icon = (ImageView) itemDetailContent.findViewById(R.id.item_frag_icon);
        itemdetail_itemname = (TextView) itemDetailContent.findViewById(R.id.itemdetail_itemname);
        comment_loadMore = (com.dravalio.huipinzhe.views.LoadMoreView) itemDetailContent.findViewById(R.id.comment_loadMore);
    }

    @Override
    public void initAction() {

        itemdetail_topbar_left_img.setOnClickListener(this);
        itemdetail_like_img.setOnClickListener(this);
        itemdetail_comment_img.setOnClickListener(this);
        itemdetail_social_img.setOnClickListener(this);
        itemdetail_comment_txt.setOnClickListener(this);
        itemDetail_Linear.setOnClickListener(this);

        // A pull on the header repeats the full load: paging is reset and the detail is fetched
        // again.
        itemdetail_pullRefreshScroll.setOnHeaderRefreshListener(new com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh() {

                initContent();
            }
        });

        // Loads the next comment page when a finger lifts while the scroll view is at its lowest
        // offset.
        itemDetailScroll.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Stops once the last known page is reached, so no request goes past pageCount.
                if (currentPage < pageCount) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        lastY = itemDetailScroll.getScrollY();

                        // The bottom offset is the content height minus the viewport height; with
                        // content 2400 px tall in a 1600 px view, the bottom is scrollY 800. Only
                        // an exact match triggers a load.
                        if (lastY == (itemDetailContent.getHeight() - itemDetailScroll.getHeight())) {

                            // 在底部
                            currentPage = currentPage + 1;

                            // Replies with message code 1, so showCommentsList handles the page.
                            new AsyncGet().getRequest(getActivity(), handler, 1, URLConfig.getTransPath("COMMENTS_PID")
                                    .replaceAll("@pid", pid)
                                    .replaceAll("@page", String.valueOf(currentPage)), false);

                            // Set after the request starts; the reply arrives later on the
                            // handler, by which time the flag is true and the page is appended.
                            scrollToLoad = true;
                            comment_loadMore.loading();
                        }
                    }
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls and
                // flings normally.
                return false;
            }
        });
    }

    @Override
    public void initData() {

        // Created once; every adapter built later wraps this same list, so clearing or appending
        // here changes what the list shows.
        commentsBeans = new ArrayList<com.dravalio.huipinzhe.bean.CommentsBean>();
        // Options that show the default detail drawable while an image loads.
        imgOptions = com.dravalio.huipinzhe.utils.ImageUtil.getImageOptions(R.drawable.itemdetail_show_defalt, false);
        initContent();
    }

    /**
     * Resets paging and empties the comment list before the detail request, because showContent
     * adds to the list without clearing it.
     */
    private void initContent() {

        currentPage = 1;
        commentsBeans.clear();
        scrollToLoad = false;

        comment_loadMore.setVisibility(View.VISIBLE);

        // Replies with message code 0; the item id is substituted into the "@id" slot of the
        // configured path.
        new AsyncGet().getRequest(getActivity(), handler, 0, URLConfig.getTransPath("ITEMDETAIL_DETAIL")
                .replaceAll("@id", comeJsonObject.optString("id", "")), true);
    }

    @Override
    public void getRequest() {
        initContent();
    }

    /**
     * Parses the detail reply, fills every header view, rebuilds the comment list from the
     * embedded first page, then shows the content and ends the refresh. A JSONException anywhere
     * stops the rest, leaving the content detached and the refresh running.
     */
    private void showContent(String result) {

        try {

            com.dravalio.huipinzhe.utils.Logs.e(TAG, result);
            jsonObject = new JSONObject(result);
            pid = jsonObject.optString("id", "");

            // The content view is reused across refreshes; removing it first lets addView below
            // attach it again, since a ScrollView holds a single child and a view cannot join a
            // second parent.
            itemDetailScroll.removeAllViews();
            pageCount = com.dravalio.huipinzhe.utils.MathUtil.ceil(Integer.parseInt(jsonObject.getJSONObject("comments").optString("total", "")), Integer.parseInt(jsonObject.getJSONObject("comments").optString("pagesize", "")));

            // Both sizes come from one base URL: an imgurl of "x" loads "x_460x460.jpg" here and
            // "x_80x80.jpg" for the small icon.
            ImageLoader.getInstance().displayImage("@url_460x460.jpg".replaceAll("@url", jsonObject.optString("imgurl")), itemdetail_show_img, imgOptions, new com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener());
            ImageLoader.getInstance().displayImage("@url_80x80.jpg".replaceAll("@url", jsonObject.optString("imgurl")), item_frag_icon, imgOptions, new com.dravalio.huipinzhe.callback.AnimateFirstDisplayListener());

            itemdetail_itemname.setText(jsonObject.optString("item_name"));
            itemDetail_topTxt.setText(jsonObject.optString("item_name"));
            itemdetail_like_txt.setText(jsonObject.optString("fav_count", ""));
            itemdetail_price.setText("￥@price".replaceAll("@price", jsonObject.optString("price")));
            itemdetail_taobao_price.setText("￥@taobao_price".replaceAll("@taobao_price", jsonObject.optString("taobao_price")));
            // Draws the TaoBao price with a line through it, next to the selling price.
            itemdetail_taobao_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间划线
            comment_total_txt.setText(jsonObject.getJSONObject("comments").optString("total", ""));

            JSONArray childArray = jsonObject.getJSONObject("comments").getJSONArray("list");

            for (int i = 0; i < childArray.length(); i++) {

                commentsBeans.add(new com.dravalio.huipinzhe.bean.CommentsBean(

                        childArray.getJSONObject(i).optString("id", ""),
                        childArray.getJSONObject(i).optString("nick", ""),
                        childArray.getJSONObject(i).optString("comments", ""),
                        childArray.getJSONObject(i).optString("createtime", ""),
                        childArray.getJSONObject(i).optString("createip", ""),
                        childArray.getJSONObject(i).optString("pid", ""),
                        childArray.getJSONObject(i).optString("ip", ""),
                        childArray.getJSONObject(i).optString("photo", "")));
            }

            // A new adapter is set on each detail load, so a refresh replaces the list's data.
            commentListAdapter = new CommentListAdapter(getActivity(), commentsBeans);
            itemdetail_comment_list.setAdapter(commentListAdapter);

            // With a single page the load-more footer is hidden; otherwise reset restores it after
            // any loading state.
            if (pageCount == currentPage) {

                comment_loadMore.setVisibility(View.GONE);
            } else {
                comment_loadMore.reset();
            }

            itemDetailScroll.addView(itemDetailContent);

            // Ends the pull-to-refresh animation and posts -1 so the handler dismisses the dialog.
            itemdetail_pullRefreshScroll.onHeaderRefreshComplete();
            handler.sendEmptyMessage(-1);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.itemDetail_Linear:

                // Opens the item through TaoBaoSDK using the detail reply's "openauctioniid" and
                // "source".
                TaoBaoSDK.showTaokeItemDetail(getActivity(), jsonObject.optString("openauctioniid", ""), jsonObject.optString("source", ""));
                break;

            case R.id.itemdetail_like_img:

                // 登录
                if (!sharedPreferences.getBoolean(com.dravalio.huipinzhe.config.ContentConfig.TAOBAOSTATES, false)) {

                    // Without the logged-in flag, the tip screen opens with loginFrom 4 and
                    // onClick returns before any request.
                    intent = new Intent(getActivity(), LoginTaoBaoTipActivity.class);
                    intent.putExtra("loginFrom", 4);
                    startActivity(intent);
                    return;
                }

                try {

                    // This local shadows the detail field; it is only the request body, carrying
                    // the stored user id and the item pid.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", sharedPreferences.getString(com.dravalio.huipinzhe.config.ContentConfig.TAOBAOID, ""));
                    jsonObject.put("pid", pid);

                    // Replies with message code 2, which addFavorite handles.
                    new AsyncPost().postRequest(getActivity(), URLConfig.getTransPath("FAVORITES_ADD_FAV"), jsonObject.toString(), handler, 2, false, false);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;

            case R.id.itemdetail_comment_txt:
            case R.id.itemdetail_comment_img:

                // 登录
                if (!sharedPreferences.getBoolean(com.dravalio.huipinzhe.config.ContentConfig.TAOBAOSTATES, false)) {

                    intent = new Intent(getActivity(), LoginTaoBaoTipActivity.class);
                    intent.putExtra("loginFrom", 4);
                    startActivity(intent);
                    return;
                }

                // Passes the constructor's item id rather than pid, and expects a result with
                // request code COMMENT_POST, handled in onActivityResult.
                intent = new Intent(getActivity(), com.dravalio.huipinzhe.activity.pop.CommentActivity.class);
                intent.putExtra("pid", comeJsonObject.optString("id"));
                startActivityForResult(intent, com.dravalio.huipinzhe.config.ContentConfig.COMMENT_POST);
                break;

            case R.id.itemdetail_topbar_left_img:

                // Lets the host decide what the back button does; false is passed with the view
                // id.
                fragmentListener.onClickListener(v.getId(), false);
                break;

            case R.id.itemdetail_social_img:

                // Passes the image URL, name and detail URL from the detail reply to the share
                // screen.
                intent = new Intent(getActivity(), com.dravalio.huipinzhe.activity.pop.SocialActivity.class);
                intent.putExtra("imgurl", jsonObject.optString("imgurl", ""));
                intent.putExtra("item_name", jsonObject.optString("item_name", ""));
                intent.putExtra("detail_url", jsonObject.optString("detail_url", ""));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked, so any started activity returning COMMENT_POST_RETURN
        // posts a comment.
        switch (resultCode) {

            case com.dravalio.huipinzhe.config.ContentConfig.COMMENT_POST_RETURN: // 发表评论

                // The "result" extra is sent as the request body unchanged; the reply uses message
                // code 3.
                new AsyncPost().postRequest(getActivity(), URLConfig.getTransPath("POST_COMMENTS"), data.getExtras().getString("result"), handler, 3, false, false);
                break;

            default:
                break;
        }
    }

    /**
     * Created without an explicit Looper, so messages run on the thread that constructs the
     * fragment; each AsyncGet and AsyncPost call picks its case by the code it passes.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                // -2 and -1 show and hide the dialog; -1 is posted after each successful parse,
                // and -2 only when comments are reloaded.
                case -2:

                    dialog.show();
                    break;

                case -1:

                    dialog.dismiss();
                    break;

                case 0: // 商品详情内容

                    showContent(msg.obj.toString());
                    break;

                case 1: // 评论列表

                    showCommentsList(msg.obj.toString());
                    break;

                case 2: // 添加喜欢

                    addFavorite(msg.obj.toString());
                    break;

                case 3: // 添加评论

                    // Shows the server's "msg" after posting a comment; a parse failure skips the
                    // toast but not the reload below.
                    try {

                        com.dravalio.huipinzhe.utils.ToastUtil.centerToast(getActivity(), new JSONObject(msg.obj.toString()).optString("msg", ""));
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // Page one is fetched again so the new comment appears in the list.
                    initCommentsList();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows the server's "msg" and replaces the like count with the returned "count"; nothing
     * changes if the reply does not parse.
     */
    private void addFavorite(String result) {

        try {

            JSONObject jsonObject = new JSONObject(result);
            com.dravalio.huipinzhe.utils.ToastUtil.centerToast(getActivity(), jsonObject.optString("msg", ""));

            itemdetail_like_txt.setText(jsonObject.optString("count", ""));

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Handles a comment-page reply from either the bottom-of-scroll load or initCommentsList. The
     * list is appended to or replaced depending on scrollToLoad.
     */
    private void showCommentsList(String result) {

        try {

            com.dravalio.huipinzhe.utils.Logs.e(TAG, result);

            JSONObject jsonObject = new JSONObject(result);

            // Refreshes the page count from this page's totals, so comments posted since the
            // detail load are counted.
            pageCount = com.dravalio.huipinzhe.utils.MathUtil.ceil(Integer.parseInt(jsonObject.optString("total", "")), Integer.parseInt(jsonObject.optString("pagesize", "")));

            comment_total_txt.setText(jsonObject.optString("total", ""));

            // A reload from page one replaces the list; a scroll load keeps earlier pages and adds
            // this one after them.
            if (!scrollToLoad) {

                commentsBeans.clear();
            }

            for (int i = 0; i < jsonObject.getJSONArray("list").length(); i++) {

                commentsBeans.add(new com.dravalio.huipinzhe.bean.CommentsBean(

                        jsonObject.getJSONArray("list").getJSONObject(i).optString("id", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("nick", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("comments", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("createtime", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("createip", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("pid", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("ip", ""),
                        jsonObject.getJSONArray("list").getJSONObject(i).optString("photo", "")));
            }

            // With no rows on screen a fresh adapter is attached; otherwise the existing one,
            // which wraps commentsBeans, is told the list grew.
            if (itemdetail_comment_list.getChildCount() == 0) {

                commentListAdapter = new CommentListAdapter(getActivity(), commentsBeans);
                itemdetail_comment_list.setAdapter(commentListAdapter);
            } else {

                commentListAdapter.notifyDataSetChanged();
            }

            // When the requested page is the last one, the footer is hidden so no further loads
            // are offered.
            if (pageCount == currentPage) {

                comment_loadMore.setVisibility(View.GONE);

            } else {

                comment_loadMore.reset();
            }

            // Also ends a pull-to-refresh and hides the dialog that initCommentsList showed.
            itemdetail_pullRefreshScroll.onHeaderRefreshComplete();
            handler.sendEmptyMessage(-1);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reloads only the comments from page one, leaving the detail views as they are. The list is
     * not cleared here; showCommentsList clears it because scrollToLoad is false.
     */
    private void initCommentsList() {

        currentPage = 1;
        scrollToLoad = false;
        comment_loadMore.setVisibility(View.VISIBLE);

        new AsyncGet().getRequest(getActivity(), handler, 1, URLConfig.getTransPath("COMMENTS_PID")
                .replaceAll("@pid", pid)
                .replaceAll("@page", String.valueOf(currentPage)), false);

        // Shows the dialog while the page loads; showCommentsList posts -1 to hide it.
        handler.sendEmptyMessage(-2);
    }
}
