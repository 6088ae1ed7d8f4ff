/*
 * Reacts only to page selection; scrolling and scroll-state changes are no-ops.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

/**
 * Keeps the recommend page's indicator in step with its pager, and the page in
 * SdkConfig.currentTabPage.
 */
class PackagePageChangeListener implements ViewPager.OnPageChangeListener {
    final RecommendPackageFragment fragment;

    PackagePageChangeListener(RecommendPackageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The button is checked before the static is written, so an out-of-range index throws and
        // leaves SdkConfig.currentTabPage unchanged.
        fragment.radioButtons[position].setChecked(true);
        // BigEmojiPageChangeListener writes the same static, so the pager that selected a page
        // last wins.
        SdkConfig.currentTabPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
