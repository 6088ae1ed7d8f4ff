/*
 * Sort control on the settings screen: it counts a sort-click analytics event, then starts the
 * package sort screen with an explicit intent from the settings activity.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Intent;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class EmojiPackageSettingSortClick implements View.OnClickListener {
    final EmojiPackageSetting setting;

    EmojiPackageSettingSortClick(EmojiPackageSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        Analytics.countEvent(setting.context, AnalyticsEvent.clickSortOnMyEmojisPage.toString());
        Intent intent = new Intent();
        intent.setClass(setting, EmojiPackageSort.class);
        setting.startActivity(intent);
    }
}
