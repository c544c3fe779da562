package com.dravalio.huipinzhe.fragment;

import com.dravalio.huipinzhe.R;

public class FavoriteThirtyFragment extends BaseFragment {

	@Override
	public int getMianLayout() {

		return R.layout.favorite_thirty_layout;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initAction() {

	}

	@Override
	public void initData() {

	}

}
