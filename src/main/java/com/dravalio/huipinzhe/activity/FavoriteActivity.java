/*
 * Hosts two favorites pages in a ViewPager and keeps a radio-button tab bar, a right-hand toggle
 * button and the pages in step. Tab checks move the pager, and page changes check the matching tab
 * and restore the button label. Each page keeps its own delete status. The button flips only the
 * status of the page currently shown. Fragments report back through FragmentListener, here mainly
 * to have a removal mirrored into the other page.
 */
package com.dravalio.huipinzhe.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.ViewPagerAdapter;
import com.dravalio.huipinzhe.callback.FragmentListener;
import com.dravalio.huipinzhe.fragment.FavoriteSevenFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, FragmentListener {
    private RadioGroup favorite_RadioGroup;
    private RadioButton favorite_rdoMainOne;
    private RadioButton favorite_rdoMainTwo;
    private ViewPager favorite_ViewPager;
    private ViewPagerAdapter fav_ViewPagerAdapter;
    /**
     * Index 0 holds the fragment built with "7" and index 1 the one built with "30"; every cast to
     * FavoriteSevenFragment below relies on the list holding only these two.
     */
    private List<Fragment> listFragment;
    private String TAG = getClass().getSimpleName();
    private Button fav_right_btn;
    private ImageView fav_topbar_left_img;

    @Override
    public int getLayout() {
        return R.layout.favorite_layout;
    }

    @Override
    public void initUI() {
        favorite_RadioGroup = (RadioGroup) findViewById(R.id.favorite_RadioGroup);
        favorite_rdoMainOne = (RadioButton) findViewById(R.id.favorite_rdoMainOne);
        favorite_rdoMainTwo = (RadioButton) findViewById(R.id.favorite_rdoMainTwo);
        favorite_ViewPager = (ViewPager) findViewById(R.id.favorite_ViewPager);
        fav_right_btn = (Button) findViewById(R.id.fav_right_btn);
        fav_topbar_left_img = (ImageView) findViewById(R.id.fav_topbar_left_img);
    }

    @Override
    public void initAction() {
        favorite_RadioGroup.setOnCheckedChangeListener(this);
        favorite_ViewPager.setOnPageChangeListener(this);
        fav_right_btn.setOnClickListener(this);
        fav_topbar_left_img.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Built before the adapter so the adapter and the click handlers share this one list and
        // the same fragment instances.
        listFragment = new ArrayList<>();
        listFragment.add(new FavoriteSevenFragment("7"));
        listFragment.add(new FavoriteSevenFragment("30"));
        fav_ViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), listFragment);
        favorite_ViewPager.setAdapter(fav_ViewPagerAdapter);
        favorite_ViewPager.setOffscreenPageLimit(0);
    }

    @Override
    public void getRequest() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav_topbar_left_img:
                finish();
                break;
            case R.id.fav_right_btn:
                // The button's own text acts as the toggle state: with the first label showing,
                // the current page enters delete status and the label swaps; otherwise it leaves
                // it and swaps back.
                if (fav_right_btn.getText().toString().equals("编辑")) {
                    ((FavoriteSevenFragment) listFragment.get(favorite_ViewPager.getCurrentItem())).setDeleteStatus(true);
                    fav_right_btn.setText("完成");
                } else {
                    ((FavoriteSevenFragment) listFragment.get(favorite_ViewPager.getCurrentItem())).setDeleteStatus(false);
                    fav_right_btn.setText("编辑");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.favorite_rdoMainOne:
                // Tab one maps to page 0 and tab two to page 1, matching the list order built in
                // initData.
                favorite_ViewPager.setCurrentItem(0, true);
                break;
            case R.id.favorite_rdoMainTwo:
                favorite_ViewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page keeps its own delete status, so after a swipe the label is rebuilt from the
        // newly shown page rather than carried over from the last one.
        if (((FavoriteSevenFragment) listFragment.get(favorite_ViewPager.getCurrentItem())).getDeleteStatus()) {
            fav_right_btn.setText("完成");
        } else {
            fav_right_btn.setText("编辑");
        }
        // Checking a radio button fires onCheckedChanged, which asks the pager for the page it is
        // already on, so the two listeners do not loop.
        switch (position) {
            case 0:
                favorite_rdoMainOne.setChecked(true);
                break;
            case 1:
                favorite_rdoMainTwo.setChecked(true);
                break;

            default:
                break;
        }

    }

    @Override
    public void onClickListener(int position, boolean clickOne) {

    }

    @Override
    public void setBannerAction() {
    }

    @Override
    public void hideRightBtn(boolean hide) {
        fav_right_btn.setVisibility(View.GONE);
    }

    @Override
    public int getCurrentItem() {
        // Lets a fragment ask which page is showing, for example to compare against its own index.
        return favorite_ViewPager.getCurrentItem();
    }

    @Override
    public void removeTip(String pid) {
        // Called when an item is removed on the page in view; the removal is repeated on the other
        // page. From page 0 it goes to index 1, and from page 1 to index 0.
        int current = getCurrentItem();
        if (current == 0) {
            ((FavoriteSevenFragment) listFragment.get(1)).removeFav(pid);
        } else {
            ((FavoriteSevenFragment) listFragment.get(0)).removeFav(pid);
        }

    }
}
