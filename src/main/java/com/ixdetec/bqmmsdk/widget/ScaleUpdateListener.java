/*
 * Copies each animated float into the owning button's scaleX and scaleY, so it scales evenly, and
 * asks the button to redraw.
 */
package com.ixdetec.bqmmsdk.widget;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton owner;

    ScaleUpdateListener(DownloadButton owner) {
      this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      float fraction = (Float) animation.getAnimatedValue();
      owner.scaleX = owner.scaleY = fraction;
      owner.invalidate();
    }
  }
