/*
 * Page-selection callback for the big-emoji fragment's pager; scroll and scroll-state events do
 * nothing.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

/**
 * Keeps the fragment's radio indicator and currentPage in step with the inner pager. The page
 * index must be within radioButtons and is also copied into SdkConfig.currentTabPage.
 */
class BigEmojiPageChangeListener implements ViewPager.OnPageChangeListener {

    final BigEmojiPageFragment fragment;

    BigEmojiPageChangeListener(BigEmojiPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // An index outside radioButtons, such as 3 with three buttons, throws here before
        // currentPage or SdkConfig.currentTabPage changes.
        fragment.radioButtons[position].setChecked(true);
        fragment.currentPage = position;
        SdkConfig.currentTabPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
