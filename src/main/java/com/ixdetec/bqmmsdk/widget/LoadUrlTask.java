/*
 * Reads the bytes behind source on whatever thread runs it, then sends them to the view's handler
 * as message 0 carrying the byte array. Subclasses override open to change where the bytes come
 * from.
 */
package com.ixdetec.bqmmsdk.widget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image from its URL off the main thread and posts the bytes to the view's handler.
 */
class LoadUrlTask implements Runnable {
	final GifMovieView view;
	final String source;

	LoadUrlTask(GifMovieView view, String source) {
		this.view = view;
		this.source = source;
	}

	InputStream open() throws IOException {
		return new URL(source).openStream();
	}

	@Override
	public void run() {
		try {
			InputStream in = open();
			try {
				view.handler.obtainMessage(0, GifMovieView.readStream(in)).sendToTarget();
			} finally {
				// The stream closes whether or not reading succeeds.
				in.close();
			}
		} catch (Exception e) {
			// Failures are only printed; no message is sent, so the view gets no bytes.
			e.printStackTrace();
		}
	}
}
