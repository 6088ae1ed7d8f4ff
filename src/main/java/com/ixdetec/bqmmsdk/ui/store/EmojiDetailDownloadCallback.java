/*
 * Handles the fetch of a package's emoticon list. A successful fetch writes the list to
 * EmojiDetail.emoticons and to the detail's package, then hands off to startDownload. A non-zero
 * code or a thrown error instead resets detail.downloadButton to its idle state, label and colors.
 * The colors come from optional host color resources looked up by name, and each falls back to a
 * fixed value when the lookup returns 0. The two failure paths repeat the same reset, so a change
 * to the idle look has to be made in both.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.graphics.Color;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * Receives a package's emoticon list and starts the download; on failure it returns the download
 * button to its idle, tappable look.
 */
class EmojiDetailDownloadCallback implements ResultCallback<EmoticonPackage> {
    /**
     * EmojiDetail whose package, emoticon list, button and context this callback reads and writes.
     */
    final EmojiDetail detail;

    EmojiDetailDownloadCallback(EmojiDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess(ApiResult<EmoticonPackage> result) {
        if (result.getCode() == 0) {
            // With code 0 but no data nothing changes, so the button keeps whatever state it
            // already had.
            if (result.getData() != null) {
                // The list is stored on the package before startDownload runs, so the download
                // sees the fresh list.
                detail.emoticons = result.getData()
                        .getEmoticions();
                detail.emoticonPackage.setEmoticions(detail.emoticons);
                // startDownload is reached only on this path, when the code is 0 and data is
                // present.
                detail.startDownload();
            }
        } else {
            // A non-zero code is handled like onError: state 0, the idle label, enabled again, and
            // the download colors.
            KJLoger.debug("errorcode=" + result.getCode()
                    + "when getPackageEmoticion");
            detail.downloadButton.setState(0);
            detail.downloadButton.setCurrentText("下载");
            // Re-enabling the button lets a tap start the fetch again.
            detail.downloadButton.setEnabled(true);
            // The lookup happens on every failure; with no
            // bqmm_download_button_text_color_download defined, the text becomes rgb(54, 202,
            // 182).
            int id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_text_color_download");
            if (id == 0) {
                detail.downloadButton.setTextColor(Color.rgb(54, 202, 182));
            } else {
                detail.downloadButton.setTextColor(detail.context.getResources().getColor(id));
            }

            // The border goes through setStockColor, falling back to grey rgb(188, 188, 188) when
            // the host defines no border resource.
            id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_border_color_download");
            if (id == 0) {
                detail.downloadButton.setStockColor(Color.rgb(188, 188, 188));
            } else {
                detail.downloadButton.setStockColor(detail.context.getResources().getColor(id));
            }


            // A missing background resource leaves the button transparent, showing only its border
            // and text.
            id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_background_color_download");
            if (id == 0) {
                detail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
            } else {
                detail.downloadButton.setBackgroundColor(detail.context.getResources().getColor(id));
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        // Same reset as for a non-zero code, so the user can retry the download.
        KJLoger.debug("there are a error when getPackageEmoticion");
        detail.downloadButton.setState(0);
        detail.downloadButton.setCurrentText("下载");
        detail.downloadButton.setEnabled(true);
        // Id 0 means the color resource is absent, so the fixed default applies.
        int id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_text_color_download");
        if (id == 0) {
            detail.downloadButton.setTextColor(Color.rgb(54, 202, 182));
        } else {
            detail.downloadButton.setTextColor(detail.context.getResources().getColor(id));
        }

        // The border color falls back to rgb(188, 188, 188), matching the non-zero-code path.
        id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_border_color_download");
        if (id == 0) {
            detail.downloadButton.setStockColor(Color.rgb(188, 188, 188));
        } else {
            detail.downloadButton.setStockColor(detail.context.getResources().getColor(id));
        }

        // The transparent fallback matches the non-zero-code path as well.
        id = ResourceUtils.getResourceId(detail.context, "color", "bqmm_download_button_background_color_download");
        if (id == 0) {
            detail.downloadButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            detail.downloadButton.setBackgroundColor(detail.context.getResources().getColor(id));
        }

    }
}
