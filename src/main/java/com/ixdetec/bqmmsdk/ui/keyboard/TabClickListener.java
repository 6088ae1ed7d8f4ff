/*
 * Handles a click on one tab of an EmoticonTabStrip. It highlights that tab, switches the pager to
 * it without animation, and sends the page's fragment back to its first page or scroll position
 * when it is one of the known fragment types. It then records analytics: a tab click with a
 * 1-based index, plus one event chosen by the package's tab type. The pager adapter must be a
 * PackagePagerAdapter whose package list matches the tab order.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixdetec.bqmmsdk.adapter.PackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class TabClickListener implements OnClickListener {
	final EmoticonTabStrip tabStrip;
	final int tabPosition;

	TabClickListener(EmoticonTabStrip tabStrip, int pos) {
		this.tabStrip = tabStrip;
		this.tabPosition = pos;
	}

	@Override
	public void onClick(View v) {
		tabStrip.highlightTab(tabPosition);
		tabStrip.viewPager.setCurrentItem(tabPosition, false);
		// The adapter is asked for the fragment at this position and must return a Fragment, or
		// the cast throws.
		Fragment fragment = (Fragment) tabStrip.viewPager.getAdapter().instantiateItem(tabStrip.viewPager, tabPosition);
		if (fragment instanceof RecommendPackageFragment) {
			((RecommendPackageFragment)fragment).scrollToFirst();
		}else if (fragment instanceof SmallEmojiPageFragment) {
			((SmallEmojiPageFragment)fragment).scrollToFirstPage();
		}else if (fragment instanceof BigEmojiPageFragment) {
			((BigEmojiPageFragment)fragment).scrollToFirstPage();
		}else if (fragment instanceof EmojiPagerFragment) {
			((EmojiPagerFragment)fragment).showFirstPage();
		}

		BQMMEventParam tabEventParam = new BQMMEventParam();
		BQMMEventParam packageEventParam = new BQMMEventParam();
		BQMMEventParam downloadPackageEventParam = new BQMMEventParam();
		// Analytics indexes are 1-based, so the first tab reports 1.
		tabEventParam.setIndex(tabPosition + 1);
		Analytics.countEventWithParam(tabStrip.getContext(), AnalyticsEvent.clickTabAt.toString(), tabEventParam);
		EmojiPackage emojiPackage = ((PackagePagerAdapter) (tabStrip.viewPager.getAdapter())).getEmojiPackages().get(tabPosition);
		// Tab type "0" records a recommend-tab click, "1" a preload tab with the package id, and
		// "2" a downloaded package with id and index; other values record nothing more.
		if (emojiPackage.getTab_type().equals("0")) {
			Analytics.countEvent(tabStrip.getContext(), AnalyticsEvent.clickRecommendTab.toString());
		}else if (emojiPackage.getTab_type().equals("1")) {
			packageEventParam.setPackageId(emojiPackage.getGuid());
			Analytics.countEventWithParam(tabStrip.getContext(), AnalyticsEvent.clickPreloadTab.toString(), packageEventParam);
		}else if (emojiPackage.getTab_type().equals("2")) {
			// For type "2" the event is skipped when the package's default flag is "0".
			if (!emojiPackage.getIsDefaultPackage().equals("0")) {
				downloadPackageEventParam.setPackageId(emojiPackage.getGuid());
				downloadPackageEventParam.setIndex(tabPosition + 1);
				Analytics.countEventWithParam(tabStrip.getContext(), AnalyticsEvent.clickDownloadedPackage.toString(), downloadPackageEventParam);
			}
		}
	}
}
