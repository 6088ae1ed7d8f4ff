/*
 * An ImageSpan with no behaviour of its own, built either from a ready Drawable or from a Bitmap
 * that the platform wraps using the context's resources.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The image of a small emoji inside text, standing over its "[code]" characters.
 */
public class EmojiImageSpan extends ImageSpan {

	public EmojiImageSpan(Drawable drawable) {
		super(drawable);
	}

	public EmojiImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
}
