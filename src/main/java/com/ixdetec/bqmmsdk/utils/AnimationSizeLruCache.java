/*
 * LRU cache of Drawables whose budget counts only the bitmap bytes of AnimationDrawable frames.
 * Any other drawable weighs 0 and never pushes older entries out.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;

class AnimationSizeLruCache extends LruCache<String, Drawable>{

	final BQMMBitmapCache cache;

	AnimationSizeLruCache(BQMMBitmapCache cache,int maxSize) {
		super(maxSize);
		this.cache=cache;
	}

	/**
	 * Adds rowBytes times height for every BitmapDrawable frame. Example: 10 frames of 100 by 100
	 * ARGB_8888 give 400 times 100 times 10, which is 400000 bytes.
	 */
	protected int animationSize(String key,Drawable drawable){
		int memSize=0;
		if(drawable instanceof  AnimationDrawable){
			AnimationDrawable animationDrawable=(AnimationDrawable) drawable;
			int numberOfFrames=animationDrawable.getNumberOfFrames();
			for(int index=0;index<numberOfFrames;index++){
				Drawable dr=animationDrawable.getFrame(index);
				if(dr instanceof  BitmapDrawable){
					Bitmap bitmap=((BitmapDrawable)dr).getBitmap();
					if(bitmap!=null){
						memSize+=bitmap.getRowBytes() * bitmap.getHeight();
					}
				}
			}
			Log.e("---memSize----",memSize+"");
		}
		return memSize;
	}
	@Override
	protected int sizeOf(String key, Drawable value) {
		return animationSize(key,value);
	}
}
