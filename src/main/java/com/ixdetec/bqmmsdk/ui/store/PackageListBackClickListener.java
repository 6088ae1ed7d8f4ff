/*
 * Back button on the package store list: it runs the activity's back handling and then counts a
 * back-click analytics event using the list's context.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class PackageListBackClickListener implements View.OnClickListener {
    final EmojiPackageList packageList;

    PackageListBackClickListener(EmojiPackageList list) {
        this.packageList = list;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        packageList.onBackPressed();
        Analytics.countEvent(packageList.context,AnalyticsEvent.clickBackButtonOnShopPage.toString());
    }
}
