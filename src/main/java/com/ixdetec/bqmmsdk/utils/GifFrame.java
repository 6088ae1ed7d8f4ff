/*
 * Holds one decoded GIF frame: the composed full-screen bitmap, its delay in milliseconds, and the
 * decoder that produced it.
 */
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;

class GifFrame {

	final GifDecoder decoder;

	public GifFrame(GifDecoder decoder, Bitmap im, int del) {
		this.decoder=decoder;
		image = im;
		delay = del;
	}

	public Bitmap image;
	public int delay;
}
