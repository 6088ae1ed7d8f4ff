/*
 * Advances the span's GIF drawable by one frame, then reposts itself after that frame's duration,
 * so a single post keeps the animation looping.
 */
package com.ixdetec.bqmmsdk.widget;

import android.os.Handler;

class FrameTicker implements Runnable {
    final AnimatedImageSpan span;
    final Handler handler;

    FrameTicker(final AnimatedImageSpan imageSpan, final Handler handler) {
        span = imageSpan;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((AnimatedGifDrawable) span.drawable).nextFrame();
        handler.postDelayed(this, ((AnimatedGifDrawable) span.drawable).getFrameDuration());
    }
}
