/*
 * Finds the external-storage cache directory, creates it when missing and tracks free space on
 * that storage in KB. refreshAvailableKb calls initCacheDir itself when no path is set yet, and
 * getCachePath stays null until storage was mounted during one of these calls.
 */
package com.pingan.xProject;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储上的缓存根目录（~/.jkframe_cache/）及其可用空间（KB）。
 */
public class ExternalCache {
	private static String cacheDirName = ".jkframe_cache/";
	private static String cacheRoot;
	private static String cachePath;
	private static long availableKb;

	public static final void initCacheDir() {
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File extDir = Environment.getExternalStorageDirectory();
			// Rebuilds the storage path with a trailing separator, e.g. parent /mnt and name
			// sdcard give /mnt/sdcard/, so cacheDirName can be appended directly.
			cacheRoot = extDir.getParent() + File.separator + extDir.getName()
					+ File.separator;
			cachePath = cacheRoot + cacheDirName;
			File cacheDir = new File(cachePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
	}

	public static final String getCachePath() {
		return cachePath;
	}

	public static final long getAvailableKb() {
		return availableKb;
	}

	public static final boolean refreshAvailableKb() {

		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (null == cachePath) {
				initCacheDir();
			}
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes divided by 1024, e.g. 4096-byte blocks x 5120 free blocks = 20971520
			// bytes = 20480 KB.
			availableKb = (blockSize * availableBlocks) / 1024;
			return true;
		}

		availableKb = 0L;
		return false;
	}
}
