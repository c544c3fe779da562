/*
 * Supplies the shared lifecycle skeleton for fragments. onAttach prepares shared preferences, a
 * loading ProgressDialog and the host callback. onCreateView inflates the layout given by
 * getMainLayout, calls initView, then wires an optional loading and error panel. onActivityCreated
 * then calls initAction and initData. Subclasses report request progress through loading,
 * loadComple and loadFail, which toggle that panel, and both retry controls in it call getRequest
 * again.
 */
package com.dravalio.huipinzhe.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravalio.huipinzhe.R;
import com.dravalio.huipinzhe.app.HygApplication;
import com.dravalio.huipinzhe.callback.FragmentListener;
import com.dravalio.huipinzhe.config.ContentConfig;
import com.dravalio.huipinzhe.utils.NetUtils;
import com.dravalio.huipinzhe.utils.SharePrefrencesUtil;

public abstract class BaseFragment extends Fragment {

	/**
	 * Assigned in onCreateView only after initView returns, so subclasses can rely on it from
	 * initAction and initData but not inside initView.
	 */
	protected SharePrefrencesUtil spUtil;

	private RelativeLayout progress_rl;
	private RelativeLayout catalogue_loading_bar_rl;
	private RelativeLayout noweb_rl;
	private Button goSetting_btn;
	private LinearLayout web_sucks_ll;
	private LinearLayout noweb_ll;

	/**
	 * Stays null if the fragment was not added when onCreateView ran, since inflation is skipped
	 * in that case.
	 */
	protected View mainView = null;

	// 旧版界面用的共享配置（登录状态等）、加载等待框、宿主界面的回调
	protected SharedPreferences sharedPreferences;
	protected ProgressDialog dialog;
	/**
	 * Set only when the host activity implements FragmentListener; otherwise it remains null.
	 */
	protected FragmentListener fragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sharedPreferences = activity.getSharedPreferences(ContentConfig.HUIPINZHE_Share, Context.MODE_PRIVATE);
		dialog = new ProgressDialog(activity);
		dialog.setMessage("数据正在加载,请稍后...");
		if (activity instanceof FragmentListener) {
			fragmentListener = (FragmentListener) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isAdded()) {
			initAction();
			initData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (isAdded()) {
			mainView = inflater.inflate(getMainLayout(), container, false);
			initView();
			spUtil = HygApplication.getApplication().getSpUtil();
			progress_rl = (RelativeLayout) mainView
					.findViewById(R.id.progress_rl);
			// The panel views are looked up only when the layout contains progress_rl; layouts
			// without it leave all of them null.
			if (progress_rl != null) {
				catalogue_loading_bar_rl = (RelativeLayout) mainView
						.findViewById(R.id.catalogue_loading_bar_rl);
				noweb_rl = (RelativeLayout) mainView
						.findViewById(R.id.noweb_rl);
				goSetting_btn = (Button) mainView
						.findViewById(R.id.goSetting_btn);
				goSetting_btn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Retry from the settings button: with a connection it shows the
								// loading state and requests again, and without one it sends the
								// user to network settings.
								if (NetUtils.isConnected(getActivity())) {
									loading();
									getRequest();
								} else {
									// 跳转到网络设置
									NetUtils.openSetting(getActivity());
								}

							}
						});

				web_sucks_ll = (LinearLayout) mainView
						.findViewById(R.id.web_sucks_ll);
				noweb_ll = (LinearLayout) mainView
						.findViewById(R.id.noweb_ll);
				web_sucks_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loading();
						getRequest();

					}
				});
			}
		}
		return mainView;
	}

	/**
	 * 加载完成
	 */
	protected void loadComple() {
		// Expects progress_rl to have been found in onCreateView.
		progress_rl.setVisibility(View.GONE);
	}

	/**
	 * 加载中
	 */
	protected void loading() {
		if (catalogue_loading_bar_rl != null) {
			catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
		}
		if (noweb_ll != null) {
			noweb_rl.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 加载失败
	 */
	protected void loadFail() {
		if (catalogue_loading_bar_rl != null) {
			catalogue_loading_bar_rl.setVisibility(View.INVISIBLE);
		}
		if (noweb_ll != null) {
			noweb_rl.setVisibility(View.VISIBLE);
		}
		// Chooses which message shows by connectivity at the moment of failure: no network shows
		// noweb_ll, while a live network shows web_sucks_ll, whose click retries directly.
		if (NetUtils.isConnected(getActivity())) {
			noweb_ll.setVisibility(View.GONE);
			web_sucks_ll.setVisibility(View.VISIBLE);
		} else {
			noweb_ll.setVisibility(View.VISIBLE);
			web_sucks_ll.setVisibility(View.GONE);
		}

	}

	// 布局文件
	public abstract int getMainLayout();

	// 初始化控件
	public abstract void initView();

	// 初始化监听事件
	public abstract void initAction();

	// 初始化数据
	public abstract void initData();

	// 请求数据
	public abstract void getRequest();
}
