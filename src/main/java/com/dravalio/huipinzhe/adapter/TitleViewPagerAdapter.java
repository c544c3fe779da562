/*
 * Adds page titles to ViewPagerAdapter. Titles match fragments by index, so both lists need the
 * same order and length, or getPageTitle throws for a missing index.
 */
package com.dravalio.huipinzhe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的 Fragment 页面适配器（标题给 TabLayout 用）
 */
public class TitleViewPagerAdapter extends ViewPagerAdapter {
	private List<String> titles;

	public TitleViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
