/*
 * LruCache whose maxSize is counted in bytes, because sizeOf measures each bitmap's pixel storage.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * GIF frames cached by their key, sized in bytes.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

	final BQMMBitmapCache cache;

	BitmapLruCache(BQMMBitmapCache cache, int maxSize) {
		super(maxSize);
		this.cache = cache;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// A bitmap 100 rows high with 400 bytes per row counts as 40,000 toward maxSize.
		return value.getRowBytes() * value.getHeight();
	}
}
