/*
 * Builds Universal Image Loader display options that use one drawable for the loading, empty-URI
 * and failure states, cache in memory and on disk, and can round the corners.
 */
package com.dravalio.huipinzhe.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageUtil {

	private static DisplayImageOptions.Builder	builder;

	public static DisplayImageOptions getImageOptions(int resID, Boolean userRoundDisplay) {
		// A fresh builder on each call keeps an earlier call's rounded displayer out of later
		// options.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(resID); // 设置图片下载期间显示的图片
		builder.showImageForEmptyUri(resID); // 设置图片Uri为空或是错误的时候显示的图片
		builder.showImageOnFail(resID); // 设置图片加载或解码过程中发生错误显示的图片
		builder.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(true); // 设置下载的图片是否缓存在SD卡中
		builder.considerExifParams(true); // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		if (userRoundDisplay)
			builder.displayer(new RoundedBitmapDisplayer(-1)); // 设置成圆角图片
		return builder.build(); // 构建完成
	}
}
