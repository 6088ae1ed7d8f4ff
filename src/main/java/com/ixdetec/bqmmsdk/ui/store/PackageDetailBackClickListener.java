/*
 * Back button on the package detail screen: it runs the activity's normal back handling and then
 * counts a back-click analytics event using the same detail screen's context.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class PackageDetailBackClickListener implements View.OnClickListener {
    final EmojiPackageDetail packageDetail;

    PackageDetailBackClickListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        packageDetail.onBackPressed();
        Analytics.countEvent(packageDetail.context,AnalyticsEvent.clickBackOnPackageDetailPage.toString());
    }
}
