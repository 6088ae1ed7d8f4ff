/*
 * Applies one animated alpha value to the owning download button's fill and stroke paints, letting
 * the button turn it into a separate alpha for each paint.
 */
package com.ixdetec.bqmmsdk.widget;

import android.animation.ValueAnimator;

class ColorAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton owner;
    final ValueAnimator animator;

    ColorAlphaUpdateListener(DownloadButton owner, ValueAnimator animator) {
      this.owner = owner;
      this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      int alpha = (Integer) animator.getAnimatedValue();
      int fillAlpha = owner.computeFillAlpha(alpha);
      int strokeAlpha = owner.computeStrokeAlpha(alpha);

      owner.fillPaint.setColor(owner.color);
      owner.strokePaint.setColor(owner.color);

      // Alpha is set after setColor because setColor replaces the paint's alpha with the color's
      // own alpha.
      owner.fillPaint.setAlpha(fillAlpha);
      owner.strokePaint.setAlpha(strokeAlpha);

    }
  }
