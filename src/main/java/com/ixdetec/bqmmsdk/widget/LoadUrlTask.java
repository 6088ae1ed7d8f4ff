package com.ixdetec.bqmmsdk.widget;

import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image from its URL off the main thread and posts the bytes to the view's handler.
 */
class LoadUrlTask implements Runnable {
	final GifMovieView view;
	final String url;

	LoadUrlTask(GifMovieView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(url).openStream();
			try {
				view.handler.obtainMessage(0, GifMovieView.readStream(in)).sendToTarget();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
