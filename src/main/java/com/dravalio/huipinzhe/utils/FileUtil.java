/*
 * Measures and empties the app's internal and external cache directories. Clearing also empties
 * the image loader's memory and disk caches. Both walk the directory trees recursively, and a
 * missing directory counts as zero bytes or is skipped.
 */
package com.dravalio.huipinzhe.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 应用缓存：计算大小、清除
 */
public class FileUtil {

	/** 清除图片缓存（UIL）和应用的缓存目录 */
	public static void clearAppCache(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		deleteContent(context.getCacheDir());
		deleteContent(context.getExternalCacheDir());
	}

	/** 缓存目录的大小，如 "0k"、"1.2M" */
	public static String calculateCacheSize(Context context) {
		long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
		// Below 1 MiB the size is in whole kilobytes rounded down, so 1023 bytes gives "0k"; from
		// 1 MiB up it is megabytes with one decimal, e.g. 1572864 bytes gives "1.5M".
		if (size < 1024 * 1024) {
			return size / 1024 + "k";
		}
		return String.format("%.1fM", size / 1024f / 1024f);
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += sizeOf(child);
		}
		return size;
	}

	// 删除目录下的所有内容，保留目录本身
	private static void deleteContent(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File child : dir.listFiles()) {
			// Children are emptied first because a directory can only be deleted once it is empty;
			// the directory passed in is left in place.
			deleteContent(child);
			child.delete();
		}
	}
}
