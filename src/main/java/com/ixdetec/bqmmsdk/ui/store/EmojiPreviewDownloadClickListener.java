/*
 * Starts a package download from the emoji preview screen, but only when the shown package has a
 * guid. It checks connectivity first, then asks the EmojiDetail to request the download. It
 * switches the shared download button into its downloading look, taking each colour from a named
 * app resource or falling back to a fixed default. Finally it counts an analytics event carrying
 * the package id.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.graphics.Color;
import android.view.View;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class EmojiPreviewDownloadClickListener implements View.OnClickListener {
    final EmojiDetail detail;

    EmojiPreviewDownloadClickListener(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // A null or empty guid makes the tap do nothing: no toast, no request and no event.
        if (detail.emojiPackage.getGuid() != null && !detail.emojiPackage.getGuid().equals("")) {
            if (!NetworkUtils.isNetworkAvailable(detail.context)) {
                FileUtils.showToast(detail.context, "请检查您的网络连接");
                // Returning here leaves the button enabled and unchanged, so the user can tap
                // again once a connection is back.
                return;
            }
            // The request goes out before the button is restyled, and the button is then disabled,
            // so further taps are ignored while the download runs.
            detail.requestDownload(detail.emojiPackage.getGuid());
            detail.downloadButton.setState(1);
            detail.downloadButton.setProgressText("下载", 0);
            detail.downloadButton.setEnabled(false);
            // An id of 0 is treated as no colour of that name, which selects the hard-coded
            // fallback; the border and background lookups below follow the same pattern.
            int id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_text_color_download");
            if (id == 0) {
                detail.downloadButton.setTextColor(Color.rgb(54, 202, 182));

            } else {
                detail.downloadButton.setTextColor(detail.context.getResources().getColor(id));
            }

            id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_border_color_download");
            if (id == 0) {
                detail.downloadButton.setStockColor(Color.rgb(188, 188, 188));
            } else {
                detail.downloadButton.setStockColor(detail.context.getResources().getColor(id));
            }


            id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_background_color_download");
            if (id == 0) {
                detail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
            } else {
                detail.downloadButton.setBackgroundColor(detail.context.getResources().getColor(id));
            }

            BQMMEventParam eventParams=new BQMMEventParam();
            eventParams.setPackageId(detail.emojiPackage.getGuid());
            Analytics.countEventWithParam(detail.context,AnalyticsEvent.downloadPackageOnEmojiPreviewPage.toString(),eventParams);
        }
    }
}
