/*
 * Builds a frame-by-frame animation from a GIF stream, taking each frame's bitmap from the shared
 * BQMMBitmapCache when present and otherwise decoding it with GifDecoder and caching it under the
 * uri key plus the frame index. Frame delays always come from the decoder, and the drawable takes
 * the first frame's size as its bounds. nextFrame advances a wrapping frame index and notifies the
 * listener, and getFrameDuration and getDrawable both read the frame at that index.
 */
package com.ixdetec.bqmmsdk.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmsdk.utils.GifDecoder;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {

	/**
	 * Index of the frame reported by getFrameDuration and getDrawable; only nextFrame changes it.
	 */
	private int	currentFrame	= 0;
	private UpdateListener updateListener;

	public AnimatedGifDrawable(InputStream gif, String urikey,UpdateListener updateListener) {
		this.updateListener = updateListener;
		GifDecoder decoder = new GifDecoder();
		decoder.read(gif);
		for (int i = 0; i < decoder.getFrameCount(); i++) {

			// Frames are cached under the uri key followed by the frame index
			Bitmap bitmap = BQMMBitmapCache.getInstance().get(urikey + i);
			if (bitmap != null) {
				BitmapDrawable frame = new BitmapDrawable(bitmap);
				frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

				addFrame(frame, decoder.getDelay(i));
				// Only the first frame sets the bounds of the whole animation.
				if (i == 0) {
					setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			} else {
				bitmap = decoder.getFrame(i);
				BQMMBitmapCache.getInstance().put(urikey + i, bitmap);
				BitmapDrawable frame = new BitmapDrawable(bitmap);
				frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				addFrame(frame, decoder.getDelay(i));
				if (i == 0) {
					setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			}

		}

	}

	public void nextFrame() {
		// Wraps around: with 3 frames, index 2 becomes 0. If no frames were added, the modulo by
		// zero throws ArithmeticException.
		currentFrame = (currentFrame + 1) % getNumberOfFrames();
		if(updateListener!=null) {
			updateListener.update();
		}
	}

	public int getFrameDuration() {
		return getDuration(currentFrame);
	}

	public Drawable getDrawable() {
		return getFrame(currentFrame);
	}

}
