/*
 * Runs on the looper it is given, so setResource is called on that looper's thread, not on the
 * loading thread.
 */
package com.ixdetec.bqmmsdk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the bytes a background load read to its GifMovieView on the main thread.
 */
class MovieFrameHandler extends Handler {
	final GifMovieView view;

	MovieFrameHandler(GifMovieView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that does not carry a byte array is ignored, whatever its what value.
		if (msg.obj instanceof byte[]) {
			view.setResource((byte[]) msg.obj);
		}
	}
}
