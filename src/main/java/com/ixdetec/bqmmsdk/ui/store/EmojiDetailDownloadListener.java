/*
 * Keeps the preview screen's download button in step with download events for the package shown
 * there. Progress events disable the button and show a rounded percentage. Completion restyles the
 * button as finished and updates the package's download state. Failure restyles it for a new
 * download and re-enables it. Colors come from host color resources when found, with literal
 * fallbacks.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.graphics.Color;

import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;

class EmojiDetailDownloadListener extends DownloadObserver {
    final EmojiDetail detail;
    /**
     * Last computed ratio of progress to total size; reset to 0 when a download completes.
     */
    private float downloadProgress;

    EmojiDetailDownloadListener(EmojiDetail detail) {
        super();
        this.detail = detail;
    }

    @Override
    public void onEvent(DownloadEvent event) {
        // The screen's package is set only after its package request succeeds, so events that
        // arrive before then are dropped here.
        if (detail.emoticonPackage == null) {
            return;
        }
        // Events for any other package guid are skipped, so a single observer can ignore unrelated
        // downloads.
        if (!event.getEmoticonPackage().getGuid().equals(detail.emoticonPackage.getGuid())) {
            return;
        } else if (event.status.equals(DownloadStatus.DOWNLOADING)) {
            detail.downloadButton.setEnabled(false);
            detail.downloadButton.setState(1);
            downloadProgress = event.getProgress() / event.getTotalSize();
            // A ratio of 0.456 is shown as 46 after scaling by 100 and rounding.
            detail.downloadButton.setProgressText("下载中", Math.round(downloadProgress * 100.00f));
        } else if (event.status.equals(DownloadStatus.DONE)){
            downloadProgress = 0f;
            detail.downloadButton.setProgressText("下载完成", 0.0f);
            detail.downloadButton.setCurrentText("已下载");
            // A resource id of 0 is treated as missing, and a literal color is used so the button
            // still changes its look without host resources.
            int resourceDownloadedTextId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_text_color_downloaded");
            if(resourceDownloadedTextId == 0) {
                detail.downloadButton.setTextColor(0xFFBCBCBC);
            }else {
                detail.downloadButton.setTextColor(detail.context.getResources().getColor(resourceDownloadedTextId));
            }
            int resourceDownloadedBorderId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_border_color_downloaded");
            if(resourceDownloadedBorderId == 0) {
                detail.downloadButton.setStockColor(0xFFBCBCBC);
            }else {
                detail.downloadButton.setStockColor(detail.context.getResources().getColor(resourceDownloadedBorderId));
            }
            int resourceDownloadedBgId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_background_color_downloaded");
            if(resourceDownloadedBgId == 0) {
                detail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
            }else {
                detail.downloadButton.setBackgroundColor(detail.context.getResources().getColor(resourceDownloadedBgId));
            }
            // The button stays disabled after completion. The download state is also written to
            // the shared package object, so the package detail screen opened from this preview
            // sees the new value.
            detail.downloadButton.setState(0);
            detail.downloadButton.setEnabled(false);
            detail.emoticonPackage.setDownstate("1");
        }else if (event.status.equals(DownloadStatus.FAIL)){
            // On failure the button goes back to its download look and is enabled last, so another
            // download can be started.
            detail.downloadButton.setState(0);
            detail.downloadButton.setCurrentText("下载");
            int resourceDownloadTextId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_text_color_download");
            if(resourceDownloadTextId==0) {
                detail.downloadButton.setTextColor(0xFF36CAB6);
            }else {
                detail.downloadButton.setTextColor(detail.context.getResources().getColor(resourceDownloadTextId));
            }
            int resourceDownloadBorderId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_border_color_download");
            if(resourceDownloadBorderId==0) {
                detail.downloadButton.setStockColor(0xFFBCBCBC);
            }else {
                detail.downloadButton.setStockColor(detail.context.getResources().getColor(resourceDownloadBorderId));
            }
            int resourceDownloadBackgroundId = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_background_color_download");
            if(resourceDownloadBackgroundId==0) {
                detail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
            }else {
                detail.downloadButton.setBackgroundColor(detail.context.getResources().getColor(resourceDownloadBackgroundId));
            }
            detail.downloadButton.setEnabled(true);
        }
    }
}
