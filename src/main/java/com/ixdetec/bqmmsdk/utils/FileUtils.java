/*
 * Static helpers: toasts, a class-name tag, a click throttle built on one shared timestamp, and
 * recursive walks that size, count or delete directory trees.
 */
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * File, toast and click helpers of the SDK.
 */
public final class FileUtils {
	/**
	 * One timestamp serves all callers, so throttled clicks anywhere in the app count against each
	 * other; synchronized keeps the read and the write together.
	 */
	private static long lastClickTime;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String getTag(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * True for a click within 800 ms of the previous one.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Clicks at 1000 and 1500 ms differ by 500, so the second is fast; the timestamp updates
		// even then, so steady taps 700 ms apart all stay fast.
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}

	/**
	 * filesDir/relativePath, created when missing.
	 */
	public static File getCacheDir(Context context, String relativePath) {
		File dir = new File(context.getFilesDir(), relativePath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The directory at absolutePath, created when missing.
	 */
	public static File resolveCachePath(Context context, String absolutePath) {
		File dir = new File(absolutePath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Bytes of every file under dir; 0 when it is missing.
	 */
	public static long getSize(File dir) {
		File[] children = dir.listFiles();
		// listFiles gives null for a plain file or a missing path, so a file returns its length
		// and a missing path returns 0.
		if (children == null) {
			return dir.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	/**
	 * Number of files under dir.
	 */
	public static int getFileCount(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			// Only a regular file counts as 1; a missing path counts 0, and directories add
			// nothing themselves.
			return dir.isFile() ? 1 : 0;
		}
		int count = 0;
		for (File child : children) {
			count += getFileCount(child);
		}
		return count;
	}

	/**
	 * Deletes everything under dir, and dir itself when deleteSelf.
	 */
	public static void clearDir(File dir, boolean deleteSelf) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children always recurse with deleteSelf true, so only the top directory can
				// survive.
				clearDir(child, true);
			}
		}
		if (deleteSelf) {
			// A directory can be deleted only once it is empty, which the loop above provides; a
			// failed delete is ignored.
			dir.delete();
		}
	}
}
