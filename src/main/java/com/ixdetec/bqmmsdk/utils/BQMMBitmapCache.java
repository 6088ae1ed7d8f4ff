/*
 * Process-wide singleton holding two LRU caches, each with a budget of one eighth of the maximum
 * heap: one for Bitmaps and one for Drawables weighted by AnimationSizeLruCache. A map of weak
 * references sits alongside them. addImageToCache writes a drawable to both the LRU cache and the
 * weak map. getImageFromMemCache prefers the LRU entry and falls back to the weak reference, which
 * can still reach a drawable after LRU eviction if it has not been collected.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BQMMBitmapCache {

	private BQMMBitmapCache() {
		// Example: a 256 MB heap limit gives 33554432 for each budget. Each cache's own sizeOf
		// decides which units that number counts in.
		bitmapCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
		drawableCache = new AnimationSizeLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
	}

	private static BQMMBitmapCache instance = null;
	private final HashMap<String, WeakReference<Drawable>> weakRefCache = new HashMap<String, WeakReference<Drawable>>();

	/**
	 * Only creation is guarded. Callers share the one instance and its unsynchronized maps.
	 */
	public static synchronized BQMMBitmapCache getInstance() {

		if (instance == null) {
			instance = new BQMMBitmapCache();
		}
		return instance;
	}

	private LruCache<String, Bitmap> bitmapCache = null;
	private LruCache<String, Drawable> drawableCache = null;

	public Bitmap put(String key, Bitmap value) {
		return bitmapCache.put(key, value);
	}

	public Bitmap get(String key) {
		return bitmapCache.get(key);
	}

	public Drawable getDrawable(String key) {
		return drawableCache.get(key);
	}

	public Drawable putDrawable(String key, Drawable value) {
		return drawableCache.put(key, value);
	}

	/**
	 * @param data
	 *            Unique identifier for which item to get
	 * @return A fresh copy of the cached image, or the weakly referenced one
	 */
	public Drawable getImageFromMemCache(String data) {
		Drawable oldImage = null;

		if (drawableCache != null) {

			// Removing and re-putting makes the entry most recently used. The cached drawable is
			// also swapped for a new one built from the same constant state, so each caller gets
			// its own instance while the image data stays shared.
			oldImage = drawableCache.remove(data);

			if (oldImage != null) {
				// Replace the cached entry with a new copy sharing the same state
				Drawable.ConstantState constantState = oldImage.getConstantState();
				Drawable newImage = constantState.newDrawable();
				drawableCache.put(data, newImage);
				return newImage;
			}
		}

		// Reached only on an LRU miss. The weak entry still points at the drawable originally
		// added, not at copies made above.
		WeakReference<Drawable> drawableReference = weakRefCache.get(data);
		if (drawableReference != null) {
			final Drawable drawable = drawableReference.get();
			if (drawable != null) {
				oldImage = drawable;
			} else {
				// Drawable was garbage-collected; drop the stale entry
				weakRefCache.remove(data);
			}
		}
		return oldImage;
	}

	/**
	 * 当在MEMCACHE中不存在的时候，添加数据到MEMCACHE
	 */
	public void addImageToCache(String data, Drawable value) {
		if (drawableCache != null) {
			// get also counts as an access. An existing entry is kept, and its weak reference is
			// not replaced.
			if (drawableCache.get(data) == null) {
				drawableCache.put(data, value);
				weakRefCache.put(data, new WeakReference<Drawable>(value));
			}
		}
	}

	/**
	 * 从缓存中清除该图片
	 */
	public void removeImageFromCache(String data) {
		if (weakRefCache != null) {
			weakRefCache.remove(data);
		}
		if(drawableCache!=null){
			drawableCache.remove(data);
		}
	}
	
	/**
	 * Only the drawable cache and weak map are emptied; bitmapCache keeps its entries.
	 */
	public void clearCaches(){
		drawableCache.evictAll();
		weakRefCache.clear();
	}

}
