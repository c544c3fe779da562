/*
 * Callbacks to hide the right button, read the current item, remove tips, relay clicks and set the
 * banner action.
 */
package com.dravalio.huipinzhe.callback;

public interface FragmentListener {
	void hideRightBtn(boolean isRemove);

	int getCurrentItem();

	void removeTip(String pid);

	void onClickListener(int id, boolean isClick);
	
	void setBannerAction();
}
