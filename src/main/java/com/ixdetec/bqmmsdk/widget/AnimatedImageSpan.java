/*
 * Shows an animated drawable inside text as a span, fetching the image to draw from it afresh on
 * every getDrawable call. Advancing the frames starts on the main thread as soon as the span is
 * constructed.
 */
package com.ixdetec.bqmmsdk.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;

/**
 * A span showing an AnimatedGifDrawable's current frame; a FrameTicker advances the frames.
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {
	final Drawable drawable;

	public AnimatedImageSpan(Drawable drawable) {
		this.drawable = drawable;
		// The ticker receives both this span and the main-looper handler it is posted to.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new FrameTicker(this, handler));
	}

	@Override
	public Drawable getDrawable() {
		// The cast requires the constructor's drawable to be an AnimatedGifDrawable; any other
		// type throws ClassCastException here.
		return ((AnimatedGifDrawable) drawable).getDrawable();
	}
}
