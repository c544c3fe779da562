/*
 * Today's-recommendation screen: a TabLayout over a ViewPager with one Jrtj_ItemFragment per
 * category. initData creates empty fragment and title lists and calls getRequest. getRequest
 * fetches URLConfig.GET_CATE_LIST and parses it with fastjson into CateListBean. On success it
 * stores the category items and calls setData to build the pages. Umeng session timing starts in
 * onResume and stops in onPause.
 */
package com.dravalio.huipinzhe.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.TitleViewPagerAdapter;
import com.dravalio.huipinzhe.bean.CateListBean;
import com.dravalio.huipinzhe.bean.NewProduct;
import com.dravalio.huipinzhe.config.URLConfig;
import com.dravalio.huipinzhe.fragment.Jrtj_ItemFragment;
import com.dravalio.huipinzhe.utils.OKHttpUtil;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class JrtjActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView topbar_name_tv;//标题
    private Toolbar toolbar;
    private ViewPager jrtj_viewPager;
    private TabLayout jrtj_TabIndicator;

    private TitleViewPagerAdapter viewPagerAdapter;

    private List<Fragment> listFragment;
    private List<String> titles;
    private List<NewProduct> categorys;


    @Override
    public int getLayout() {
        return R.layout.activity_jrtj;
    }

    @Override
    public void initUI() {
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("今日推荐");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty Toolbar title leaves topbar_name_tv as the only visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);//将toolbar与ActionBar关联
        // This relies on setSupportActionBar just above, since the action bar used here is the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置actionBar显示返回箭头
        jrtj_viewPager = (ViewPager) findViewById(R.id.jrtj_viewPager);
        jrtj_TabIndicator = (TabLayout) findViewById(R.id.jrtj_TabIndicator);
    }

    @Override
    public void initAction() {
    }

    @Override
    public void initData() {
        listFragment = new ArrayList<>();
        titles = new ArrayList<>();
        getRequest();
    }
    /**
     * Runs once categorys holds a non-empty list. For each category it builds a fragment whose
     * arguments are catid and request_type as strings (for example, request_type 2 becomes "2").
     * The title goes in at the same index, so tab i labels fragment i. Both lists are appended to,
     * not cleared.
     */
    private void setData(){
        for (int i=0;i<categorys.size();i++){
            Jrtj_ItemFragment fragment = new Jrtj_ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catid",categorys.get(i).getId());
            bundle.putString("request_type",categorys.get(i).getRequest_type()+"");
            fragment.setArguments(bundle);
			titles.add(categorys.get(i).getTitle());
            listFragment.add(fragment);
        }
        viewPagerAdapter = new TitleViewPagerAdapter(getSupportFragmentManager(),listFragment,titles);
        jrtj_viewPager.setAdapter(viewPagerAdapter);
        jrtj_viewPager.setCurrentItem(0);
        // The offscreen limit equals the page count, so every category page stays alive once
        // created; with 6 categories, up to 6 pages on each side of the current one are retained.
        jrtj_viewPager.setOffscreenPageLimit(listFragment.size());
        jrtj_TabIndicator.setupWithViewPager(jrtj_viewPager);
        jrtj_TabIndicator.setTabsFromPagerAdapter(viewPagerAdapter);
    }

    //设置返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isTrue = false;
        switch (item.getItemId()) {
            // The home arrow enabled in initUI finishes the screen and reports the event as
            // handled; other items go to the default handling.
            case android.R.id.home://对应ActionBar的返回箭头
                finish();
                isTrue = true;
                break;
            default:
                isTrue = super.onOptionsItemSelected(item);
                break;
        }
        return isTrue;
    }

    /**
     * 请求分类列表
     */
    @Override
    public void getRequest() {
        OKHttpUtil.get(this)
                .url(URLConfig.GET_CATE_LIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        //数据加载失败
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            CateListBean cateListBean = JSON.parseObject(response, CateListBean.class);
                            // Pages are built only when errno is 1 and the item list is non-null
                            // and non-empty; any other response leaves the screen unchanged. A
                            // null data or category_info throws inside the try, and the error is
                            // only printed.
                            if (cateListBean.getErrno() == 1) {
                                if (cateListBean.getData().getCategory_info().getItems() != null && cateListBean.getData().getCategory_info().getItems().size() > 0) {
                                    categorys = cateListBean.getData().getCategory_info().getItems();
                                    //设置标题
                                    setData();
                                }
                            }
                        } catch (Exception e) {//数据加载错误
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);                       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        /*释放视图和引用*/
        setContentView(R.layout.nodata_layout);
        // The content view has just been replaced by nodata_layout, so the pager and tabs are
        // already detached when their fields are cleared; super.onDestroy runs last.
        jrtj_viewPager=null;
        viewPagerAdapter=null;
        listFragment=null;
        jrtj_TabIndicator=null;
        System.gc();
        super.onDestroy();
    }
}
