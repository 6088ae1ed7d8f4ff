/*
 * Opens the package detail screen from the emoji preview and counts the click. The package passed
 * along is the server copy when the preview has one, with a missing download state defaulted to
 * "0". Otherwise it is built from the local package by PackageConverter with state "1". That
 * package's guid and the emoji's guid go into the analytics event.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.PackageConverter;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class EmojiDetailPreviewClick implements View.OnClickListener {
    final EmojiDetail detail;

    EmojiDetailPreviewClick(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {

        EmoticonPackage tempPackage;

        if (detail.emoticonPackage != null) {
            tempPackage = detail.emoticonPackage;
            if (detail.emoticonPackage.getDownstate() == null) {
                // This changes the shared server package, so the preview screen also sees the
                // defaulted state afterward.
                tempPackage.setDownstate("0");
            }
        } else {
            tempPackage = PackageConverter.toEmoticonPackage(detail.emojiPackage, "1");
        }

        Intent intent = new Intent(detail, EmojiPackageDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EmoticionPackages", tempPackage);
        intent.putExtras(bundle);
        detail.openActivity(detail, intent);

        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(tempPackage.getGuid());
        param.setEmojiId(detail.emoji.getGuid());
        Analytics.countEventWithParam(detail.context, AnalyticsEvent.clickPackageItemOnEmojiPreviewPage.toString(), param);
    }
}
