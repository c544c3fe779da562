/*
 * Wraps a private SharedPreferences file named by the caller and holds one flag, showsplash, which
 * reads false until set. One editor is made in the constructor and reused, and commit writes each
 * change synchronously.
 */
package com.dravalio.huipinzhe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrencesUtil {
	private SharedPreferences.Editor editor;
	private Context context;
	private SharedPreferences sp;
	
	public SharePrefrencesUtil(Context context,String preferenceName) {
		this.context = context;
        sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = sp.edit();
	}
	
	
	public void setShowSplash(boolean shown) {
		editor.putBoolean("showsplash", shown);
		editor.commit();
	}

	public boolean getShowSplash() {
		return sp.getBoolean("showsplash", false);
	}
}
