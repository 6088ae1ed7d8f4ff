/*
 * On each animation tick, eases the owning button's offset toward its targetOffset and redraws the
 * button.
 */
package com.ixdetec.bqmmsdk.widget;

import android.animation.ValueAnimator;

class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton owner;

    OffsetUpdateListener(DownloadButton owner) {
      this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      float fraction = (Float) animation.getAnimatedValue();
      // Moves the offset by the animated fraction of the remaining gap; for example, offset 20,
      // target 100 and fraction 0.5 give 60.
      owner.offset = (owner.targetOffset - owner.offset) * fraction + owner.offset;
      owner.invalidate();
    }
  }
