/*
 * Static screen helpers: dp-to-pixel conversion, plus screen size and status bar height read from
 * resources. setDarkMode switches the status bar icon color. It tries a MIUI window flag first,
 * then a Flyme layout flag, then the public light-status-bar flag on Android 6.0 and later,
 * reaching the first two through reflection.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dravalio.huipinzhe.app.HygApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 状态栏深色字体（暗黑模式）：MIUI V6/V7、Flyme 用各自的方式，其它系统 6.0 以上用 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
	 */
	public static void setDarkMode(Activity activity, boolean dark) {
		Window window = activity.getWindow();
		try {
			if (HygApplication.sIsMiuiV6) {
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
				Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
				setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
			} else if (HygApplication.isFlymeOS) {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				// Sets or clears only the dark-icon bit and keeps the other bits, e.g. value
				// 0b0100 with bit 0b0010 becomes 0b0110 for dark and stays 0b0100 for light.
				meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
				// Pushes the edited params to the window; changing lp alone does not apply them.
				window.setAttributes(lp);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				View decor = window.getDecorView();
				int flags = decor.getSystemUiVisibility();
				flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				decor.setSystemUiVisibility(flags);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
