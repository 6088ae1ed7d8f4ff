package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

/**
 * Keeps the fragment's radio indicator and currentPage in step with the inner pager. The page
 * index must be within radioButtons and is also copied into SdkConfig.currentTabPage.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final BigEmojiPageFragment fragment;

    TabPageChangeListener(BigEmojiPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        fragment.radioButtons[arg0].setChecked(true);
        fragment.currentPage = arg0;
        SdkConfig.currentTabPage = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
