/*
 * Handles the back control on the emoji preview screen: it closes the screen through its normal
 * back handling, then counts a back-click analytics event against the screen's context.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;

class EmojiDetailBackClick implements View.OnClickListener {
    final EmojiDetail detail;

    EmojiDetailBackClick(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.onBackPressed();
        Analytics.countEvent(detail.context, AnalyticsEvent.clickBackOnEmojiPreviewPage.toString());
    }
}
