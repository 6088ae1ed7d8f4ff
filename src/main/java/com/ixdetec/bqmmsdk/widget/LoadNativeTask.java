package com.ixdetec.bqmmsdk.widget;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads an image from a local file off the main thread and posts the bytes to the view's handler.
 */
class LoadNativeTask implements Runnable {
	final GifMovieView view;
	final String path;

	LoadNativeTask(GifMovieView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			InputStream in = new FileInputStream(path);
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
