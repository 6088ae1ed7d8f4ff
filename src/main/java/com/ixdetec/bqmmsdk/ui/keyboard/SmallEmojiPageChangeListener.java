/*
 * Keeps SmallEmojiPageFragment in step with the pager. On each page selection it checks that
 * page's indicator, sets currentPage for onPressChanged and saves the index in
 * SdkConfig.currentTabPage, which setupPages reads to reopen on that page.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

class SmallEmojiPageChangeListener implements OnPageChangeListener {

    final SmallEmojiPageFragment fragment;

    SmallEmojiPageChangeListener(SmallEmojiPageFragment smallEmojiPageFragment) {
        this.fragment = smallEmojiPageFragment;
    }

    /**
     * Scroll state and progress are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.radioButtons[position].setChecked(true);
        fragment.currentPage = position;
        SdkConfig.currentTabPage = position;
    }

}
