package com.dravalio.huipinzhe.views.slidmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 实现该接口的类应该具有操作 {@link SlidingMenu} 能力
 */
public interface SlidingActivityBase {
	
	/**
	 * 设置菜单的布局 
	 * 
	 * @param v 作为菜单的View
	 * @param params 布局的参数 
	 */
	void setBehindContentView(View v, ViewGroup.LayoutParams params);

	/**
	 * 设置菜单的布局
	 * 
	 * @param view 作为菜单的View
	 */
	void setBehindContentView(View view);
	
	/**
	 * 设置菜单的布局
	 * 
	 * @param layoutResID 作为菜单的资源文件ID
	 */
	void setBehindContentView(int layoutResID);
	
	/**
	 * 获取 {@link SlidingMenu}
	 * 
	 * @return SlidingMenu
	 */
	SlidingMenu getSlidingMenu();
	
	/**
	 * 切换 菜单的显隐
	 */
	void toggle();
	
	/**
	 * 显示主界面
	 */
	void showContent();
	
	/**
	 * 显示菜单
	 */
	void showMenu();
	
	/**
	 * 显示辅助菜单
	 */
	void showSecondaryMenu();
	
	/**
	 * 使 {@link SlidingMenu} 应用到整个ActionBar
	 * 
	 * @param b true使能，false关闭
	 */
	void setSlidingActionBarEnabled(boolean b);
	
}
