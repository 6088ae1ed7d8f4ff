/*
 * Mirrors download events for the package shown on the detail screen onto its download button,
 * ignoring events for other packages by comparing guids. While downloading, the button shows a
 * percentage. On completion it takes its downloaded look, stays disabled, and the package's
 * download state is set to "1". On failure it returns to the download look and is re-enabled so
 * the user can try again. Each button colour comes from a named colour resource, with a fixed
 * fallback when the lookup yields 0.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.graphics.Color;

import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;

class PackageDetailDownloadListener extends DownloadObserver {
    final EmojiPackageDetail packageDetail;
    /**
     * The fraction of the download done, used only to compute the displayed percentage; it is
     * reset to 0 on completion.
     */
    private float downloadProgress;

    PackageDetailDownloadListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public void onEvent(DownloadEvent downloadEvent) {
        // Observers receive events for every package, so only events whose guid matches the
        // package on this screen are applied.
        if (downloadEvent.getEmoticonPackage().getGuid().equals(packageDetail.emoticonPackage.getGuid())) {
            if (downloadEvent.status.equals(DownloadStatus.DOWNLOADING)) {
                // Disabled state and state 1 are set again on every progress event, so the button
                // is correct even if no click on this screen started the download.
                packageDetail.downloadButton.setEnabled(false);
                packageDetail.downloadButton.setState(1);
                float progress = downloadEvent.getProgress();
                // Float division gives the fraction: 512 received out of 2048 gives 0.25, which
                // shows as 25 after multiplying by 100 and rounding.
                downloadProgress = progress / downloadEvent.getTotalSize();
                packageDetail.downloadButton.setProgressText("下载中", Math.round(downloadProgress * 100.0f));
            } else if (downloadEvent.status
                    .equals(DownloadStatus.DONE)) {
                downloadProgress = 0f;
                packageDetail.downloadButton.setProgressText("下载完成", 0);
                packageDetail.downloadButton.setCurrentText("已下载");
                int id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_text_color_downloaded");
                if (id == 0) {
                    int defaultValueDes = Color.rgb(188, 188, 188);
                    packageDetail.downloadButton.setTextColor(defaultValueDes);
                } else {
                    packageDetail.downloadButton.setTextColor(packageDetail.context.getResources().getColor(id));
                }

                id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_border_color_downloaded");
                if (id == 0) {
                    int defaultValueDes = Color.rgb(188, 188, 188);
                    packageDetail.downloadButton.setStockColor(defaultValueDes);
                } else {
                    packageDetail.downloadButton.setStockColor(packageDetail.context.getResources().getColor(id));
                }

                id = ResourceUtils.getResourceId(packageDetail.context, "color", "bqmm_download_button_background_color_downloaded");
                if (id == 0) {
                    packageDetail.downloadButton.setBackgroundColor(Color.WHITE);
                } else {
                    packageDetail.downloadButton.setBackgroundColor(packageDetail.context.getResources().getColor(id));
                }

                // State 0 with the button still disabled leaves a fixed downloaded label that
                // cannot be clicked.
                packageDetail.downloadButton.setState(0);
                packageDetail.downloadButton.setEnabled(false);
                // Updates the in-memory package so later reads on this screen see it as
                // downloaded.
                packageDetail.emoticonPackage.setDownstate("1");
            } else if (downloadEvent.status.equals(DownloadStatus.FAIL)) {
                // Failure restores state 0, the plain download label and the same colours
                // PackageDetailDownloadClickListener sets, so the button looks as it did before
                // the tap.
                packageDetail.downloadButton.setState(0);
                packageDetail.downloadButton.setCurrentText("下载");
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

                // Re-enabling the button here is what allows a retry, because the click listener
                // disabled it when the download started.
                packageDetail.downloadButton.setEnabled(true);
            }

        }
    }
}
