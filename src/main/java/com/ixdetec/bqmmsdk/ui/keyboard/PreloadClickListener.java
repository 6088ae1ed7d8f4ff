/*
 * Starts the download of a preloaded package from its page. With no network it only shows a toast,
 * and with no emoticons loaded it does nothing. Otherwise it queues the download, switches the
 * preload button to a disabled progress state at 0, and counts the event with the package guid.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PreloadClickListener implements View.OnClickListener {
    final EmoticonPageFragment owner;

    PreloadClickListener(EmoticonPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(owner.activity)) {
            FileUtils.showToast(owner.activity, "请检查您的网络连接");
            return;
        }

        if (owner.emoticons == null || owner.emoticons.size() <= 0) {
            return;
        }

        // The button is disabled right away, so a second tap cannot queue the same download again.
        owner.queueDownload();
        owner.preloadButton.setState(1);
        owner.preloadButton.setProgressText("下载", 0);
        owner.preloadButton.setEnabled(false);
        owner.preloadButton.setTextColor(0xFF36CAB6);

        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(owner.emojiPackage.getGuid());
        Analytics.countEventWithParam(owner.activity,
                AnalyticsEvent.downloadPreloadPackage.toString(), param);
    }
}
