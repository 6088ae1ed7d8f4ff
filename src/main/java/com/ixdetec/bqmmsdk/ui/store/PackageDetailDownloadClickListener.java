/*
 * Starts downloading the whole package shown on the package detail screen. It first checks
 * connectivity and that the package's emoticon list is not empty. It then calls startDownload on
 * the EmojiPackageDetail and restyles the shared download button into its downloading look, taking
 * colours from named resources with fixed fallbacks. PackageDetailDownloadListener later updates
 * the same button with progress and the final result, and an analytics event records the package
 * guid.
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

class PackageDetailDownloadClickListener implements View.OnClickListener {
    final EmojiPackageDetail packageDetail;

    PackageDetailDownloadClickListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(packageDetail)) {
            FileUtils.showToast(packageDetail, "请检查您的网络连接");
            return;
        }

        // An empty emoticon list leaves nothing to fetch, so the tap returns without restyling the
        // button or counting an event.
        if (packageDetail.emoticons.size() <= 0) {
            return;
        }

        packageDetail.startDownload();
        packageDetail.downloadButton.setState(1);
        packageDetail.downloadButton.setProgressText("下载", 0);
        // The button stays disabled until PackageDetailDownloadListener re-enables it on failure;
        // after a successful download it remains disabled.
        packageDetail.downloadButton.setEnabled(false);
        // An id of 0 means no colour resource of that name was found, so the fixed fallback colour
        // is used instead.
        int id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_text_color_download");
        if (id == 0) {
            int defaultValueDes = Color.rgb(54, 202, 182);
            packageDetail.downloadButton.setTextColor(defaultValueDes);
        } else {
            packageDetail.downloadButton.setTextColor(packageDetail.context.getResources().getColor(id));
        }

        id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_border_color_download");
        if (id == 0) {
            int defaultValueDes = Color.rgb(188, 188, 188);
            packageDetail.downloadButton.setStockColor(defaultValueDes);
        } else {
            packageDetail.downloadButton.setStockColor(packageDetail.context.getResources().getColor(id));
        }

        id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_background_color_download");
        if (id == 0) {
            packageDetail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            packageDetail.downloadButton.setBackgroundColor(packageDetail.context.getResources().getColor(id));
        }

        BQMMEventParam eventParams=new BQMMEventParam();
        eventParams.setPackageId(packageDetail.emoticonPackage.getGuid());
        Analytics.countEventWithParam(packageDetail.context,AnalyticsEvent.downloadPackageOnPackageDetailPage.toString(),eventParams);
    }
}
