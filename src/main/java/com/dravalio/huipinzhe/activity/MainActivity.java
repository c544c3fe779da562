/*
 * Home screen with two pages, IndexFragment and SecondFragment, in a ViewPager. A bottom
 * RadioGroup is kept in step with the pager in both directions: selecting a page checks radio_0 or
 * radio_1, and checking a radio button moves the pager. On the first page, back must be pressed
 * twice within two seconds to quit the process; on the second page, back returns to the first.
 * Umeng timing wraps onResume and onPause.
 */
package com.dravalio.huipinzhe.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.adapter.ViewPagerAdapter;
import com.dravalio.huipinzhe.fragment.IndexFragment;
import com.dravalio.huipinzhe.fragment.SecondFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private ViewPager viewPager_main;

    private RadioGroup radioGroup_main;//主界面底部菜单按钮

    private RadioButton radio_0;//底部按钮
    private RadioButton radio_1;

    private List<Fragment> fragments;
    private ViewPagerAdapter pagerAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initUI() {
        viewPager_main = (ViewPager) findViewById(R.id.viewPager_main);
        radioGroup_main = (RadioGroup) findViewById(R.id.radioGroup_main);
        radio_0 = (RadioButton) findViewById(R.id.radio_0);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
    }

    @Override
    public void initAction() {
        /**
         * 监听滑动切换
         */
        viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, matching the two fragments added in initData.
                if (position == 0) {
                    radio_0.setChecked(true);
                } else if (position == 1) {

                    radio_1.setChecked(true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        /**
         * 监听按钮切换
         */
        radioGroup_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int radioButtonId) {
                // This mirrors onPageSelected above; each case breaks, so radio_0 cannot fall
                // through to page 1.
                switch (radioButtonId) {
                    case R.id.radio_0: {
                        viewPager_main.setCurrentItem(0);
                    }
                    break;
                    case R.id.radio_1: {
                        viewPager_main.setCurrentItem(1);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        /**
         *初始化pager
         */
        fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        fragments.add(new SecondFragment());
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        // The fragment order fixes the page indices used by both listeners and by onBackPressed:
        // IndexFragment is 0 and SecondFragment is 1.
        viewPager_main.setAdapter(pagerAdapter);
    }

    /**
     * Lets other code switch pages; when the page changes, the page listener checks the matching
     * radio button.
     */
    public void setCurrentItem(int index){

        viewPager_main.setCurrentItem(index);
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
    /**
     * 退出按钮
     */
    private long exitTime;

    @Override
    public void onBackPressed() {
        if (viewPager_main.getCurrentItem()==0){
            // Example: a hint shown at 10,000 ms stores exitTime. A press at 11,500 ms is 1,500 ms
            // later, not over 2000, so the process exits. A press at 12,500 ms would instead show
            // the hint again and reset exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                finish();
            }
        }else{
            viewPager_main.setCurrentItem(0);
        }
    }
}
