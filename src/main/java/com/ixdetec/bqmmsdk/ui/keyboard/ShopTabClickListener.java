/*
 * Opens the emoji store list when the shop tab is tapped, marks the current new-emoji tip as seen
 * and logs two analytics events. The keyboard's context must be an Activity, because it is cast to
 * one for the Intent.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageList;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class ShopTabClickListener implements View.OnClickListener {
    final BQMMKeyboard keyboard;

    ShopTabClickListener(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.getContext().startActivity(new Intent((Activity) keyboard.getContext(), EmojiPackageList.class));
        BQMMEventParam param = new BQMMEventParam();
        BQMMEventParam tabParam = new BQMMEventParam();
        // isNew is read before the marker is hidden below, so the event records whether the marker
        // was showing.
        if (keyboard.newEmojiImage.getVisibility() == View.VISIBLE) {
            param.setIsNew("1");
        } else {
            param.setIsNew("0");
        }

        if (keyboard.newEmojiTip != null && keyboard.newEmojiTip.getNewEmojiCount() != 0) {
            // Saving the timestamp makes NewEmojiTipCallback keep the marker hidden until a tip
            // with a different timestamp arrives.
            keyboard.saveNewEmojiPrompt("newEmojiCountTimestamp", keyboard.newEmojiTip.getNewEmojiCountTimestamp());
            keyboard.newEmojiImage.setVisibility(View.GONE);
        }

        // clickTabAt is logged with index 0.
        tabParam.setIndex(0);

        Analytics.countEventWithParam(keyboard.context, AnalyticsEvent.clickShopTab.toString(), param);
        Analytics.countEventWithParam(keyboard.context, AnalyticsEvent.clickTabAt.toString(), tabParam);
    }

}
