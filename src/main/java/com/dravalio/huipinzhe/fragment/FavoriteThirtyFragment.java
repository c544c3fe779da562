/*
 * Fragment that only supplies favorite_thirty_layout; its view, action, data and request hooks
 * from BaseFragment all do nothing.
 */
package com.dravalio.huipinzhe.fragment;

import com.dravalio.huipinzhe.R;

public class FavoriteThirtyFragment extends BaseFragment {

	@Override
	public int getMainLayout() {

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

	@Override
	public void getRequest() {

	}

}
