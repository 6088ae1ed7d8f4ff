package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

/**
 * Keeps the page indicator, the current page and the shared last-page value in step with the
 * pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiPagerFragment fragment;

    PageChangeListener(EmojiPagerFragment emojiPagerFragment) {
        fragment = emojiPagerFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        fragment.pageIndicators[index].setChecked(true);
        fragment.currentPage = index;
        // Static, so the value is shared by every panel and read back by showEmojis on the
        // SdkConfig.currentTab tab.
        SdkConfig.currentTabPage = index;
    }

}
