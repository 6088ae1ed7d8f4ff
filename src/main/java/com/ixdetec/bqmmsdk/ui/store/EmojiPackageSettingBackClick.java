/*
 * Back control on the installed-packages screen: it closes the screen through its normal back
 * handling, then counts a back-click analytics event against the screen's context.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class EmojiPackageSettingBackClick implements View.OnClickListener {
    final EmojiPackageSetting setting;

    EmojiPackageSettingBackClick(EmojiPackageSetting setting) {
        this.setting = setting;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        setting.onBackPressed();
        Analytics.countEvent(setting.context, AnalyticsEvent.clickBackOnMyEmojisPage.toString());
    }
}
