/*
 * Each pager event first updates the EmoticonTabStrip's shared fields, highlight or scroll, and
 * only then reaches the strip's external listener. That listener therefore sees the strip already
 * moved. A drag also reports the current position and tab count to the strip's TopPageListener.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.ixdetec.bqmmsdk.constants.SdkConfig;

/**
 * Passes pager events to the tab strip first, then to the strip's external listener.
 */
class TabStripPageChangeListener implements OnPageChangeListener {
	final EmoticonTabStrip tabStrip;

	TabStripPageChangeListener(EmoticonTabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Both fields are stored before invalidate, so the redraw requested below has the new
		// position and offset.
		tabStrip.currentPosition = position;
		tabStrip.positionOffset = positionOffset;

		// The pager can report a position that has no tab child yet, for example before updateTabs
		// has run.
		if (tabStrip.tabContainer.getChildAt(position)!=null) {
			// The pixel offset is the scrolled fraction times the current tab's width: 0.5 across
			// a 200-pixel tab scrolls 100 pixels further.
			tabStrip.scrollToTab(
					position,
					(int) (positionOffset * tabStrip.tabContainer.getChildAt(
							position).getWidth()));
		}

		tabStrip.invalidate();

		if (tabStrip.externalPageListener != null) {
			tabStrip.externalPageListener.onPageScrolled(position,
					positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling settles, the strip snaps to the current item with zero offset, dropping
		// any fractional position left from the last onPageScrolled.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			tabStrip.scrollToTab(tabStrip.viewPager.getCurrentItem(), 0);
		}

		if (tabStrip.externalPageListener != null) {
			tabStrip.externalPageListener.onPageScrollStateChanged(state);
		}
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// There is no null check here, so a TopPageListener must be set before the user first
			// drags a page.
			tabStrip.topPageListener.onTopPageChanged(tabStrip.currentPosition, tabStrip.tabCount);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Highlighting happens before the external listener runs, so it sees the new tab already
		// marked.
		tabStrip.highlightTab(position);
		if (tabStrip.externalPageListener != null) {
			tabStrip.externalPageListener.onPageSelected(position);
		}
		// Stores the selected page index in SdkConfig.currentTab.
		SdkConfig.currentTab = position;
	}

}
