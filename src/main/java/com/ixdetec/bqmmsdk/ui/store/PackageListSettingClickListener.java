/*
 * Settings button on the store list: it opens the EmojiPackageSetting screen through the list's
 * openActivity helper and then counts a settings-click analytics event.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class PackageListSettingClickListener implements View.OnClickListener {
    final EmojiPackageList packageList;

    PackageListSettingClickListener(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void onClick(View v) {
        packageList.openActivity(packageList.context,
                EmojiPackageSetting.class);
        Analytics.countEvent(packageList.context,AnalyticsEvent.clickSettingButtonOnShopPage.toString());
    }
}
