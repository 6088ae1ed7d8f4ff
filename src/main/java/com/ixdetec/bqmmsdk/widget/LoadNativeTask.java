/*
 * Reuses LoadUrlTask's read-and-post run and changes only where the bytes come from, treating
 * source as a local file path.
 */
package com.ixdetec.bqmmsdk.widget;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image from a local file off the main thread and posts the bytes to the view's handler.
 */
class LoadNativeTask extends LoadUrlTask {

	LoadNativeTask(GifMovieView view, String path) {
		super(view, path);
	}

	@Override
	InputStream open() throws IOException {
		return new FileInputStream(source);
	}
}
