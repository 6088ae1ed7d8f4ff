/*
 * Only onPageSelected acts, checking the radio button at the selected index; it leaves any page
 * counter or SdkConfig untouched.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;

/**
 * Keeps the preload page's indicator in step with its pager.
 */
class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener {
    final EmoticonPageFragment fragment;

    EmoticonPageChangeListener(EmoticonPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // An index beyond radioButtons throws, so the indicator count must match the pager's
        // pages.
        fragment.radioButtons[position].setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
