/*
 * One-shot layout callback that aligns the tab strip with the pager's current item after a
 * rebuild.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.ViewTreeObserver;

/**
 * Once the strip's tabs are laid out, scrolls the strip to the pager's current tab; it runs once
 * per updateTabs.
 */
class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EmoticonTabStrip strip;

    TabLayoutListener(EmoticonTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes from resetting the strip's scroll.
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.currentPosition = strip.viewPager.getCurrentItem();
        strip.scrollToTab(strip.currentPosition, 0);
    }
}
