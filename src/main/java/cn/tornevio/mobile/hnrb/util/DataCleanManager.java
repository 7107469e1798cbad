/*
 * Measures and empties the app's internal and external cache directories. getCacheSize walks each
 * directory tree, adds up file lengths and formats the total with 1024-based units.
 * cleanApplicationData removes everything inside the two directories but leaves the directories
 * themselves.
 */
package cn.tornevio.mobile.hnrb.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除：应用的内部缓存目录和外部缓存目录。
 */
public class DataCleanManager {

	/** 两个缓存目录的大小，如 "0.00B"、"1.25MB" */
	public static String getCacheSize(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable. getFolderSize
		// counts null as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/** 清除内部缓存和外部缓存 */
	public static void cleanApplicationData(Context context) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be read, and such a directory adds 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first because File.delete fails on a non-empty directory. Delete
				// results are ignored, so anything that stays is still counted by the next
				// getCacheSize.
				if (f.isDirectory()) {
					deleteFilesIn(f);
				}
				f.delete();
			}
		}
	}

	private static String getFormatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int i = 0;
		// Example: 1,310,720 bytes gives 1280 KB and then 1.25, formatted "1.25MB". 512 bytes
		// gives "512.00B". Units stop at GB, so 2 TB shows as "2048.00GB".
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new DecimalFormat("0.00").format(value) + units[i];
	}
}
