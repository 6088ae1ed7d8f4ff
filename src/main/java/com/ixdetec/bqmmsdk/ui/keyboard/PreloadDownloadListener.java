/*
 * Updates the preload button of one emoticon page from download events. Only events for that
 * page's package count. While downloading, the button is disabled and shows the percentage; on
 * failure it returns to an enabled button in state 0.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.graphics.Color;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.constants.ResourceUtils;

class PreloadDownloadListener extends DownloadObserver {
    final EmoticonPageFragment owner;
    /**
     * Holds the last fraction computed from a downloading event. It is written and read only
     * inside that branch.
     */
    private float   downloadProgress;

    PreloadDownloadListener(EmoticonPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(DownloadEvent event) {
        if (event.getEmoticonPackage().getGuid().equals(
                owner.emojiPackage.getGuid())) {
            if (event.status.equals(DownloadStatus.DOWNLOADING)) {
                owner.preloadButton.setEnabled(false);
                owner.preloadButton.setState(1);
                // A lookup result of 0 falls back to white. Any other id uses the app's color
                // resource.
                int  textColorId = ResourceUtils.getResourceId(owner.activity, "color",
                        "bqmm_preload_button_text_color_download");
                if (textColorId == 0)
                    owner.preloadButton.setTextColor(Color.WHITE);
                else
                    owner.preloadButton.setTextColor(owner.activity.getResources()
                            .getColor(textColorId));
                downloadProgress = event.getProgress()
                        / event.getTotalSize();
                // The fraction is scaled to a whole percentage; for example, 0.374 rounds to 37.
                owner.preloadButton.setProgressText("下载中",
                        Math.round(downloadProgress * 100));
            } else if (event.status.equals(DownloadStatus.DONE)) {
                // A finished download leaves the button unchanged here.
            } else if (event.status.equals(DownloadStatus.FAIL)) {
                owner.preloadButton.setState(0);
                owner.preloadButton.setCurrentText("下载");
                owner.preloadButton.setEnabled(true);
            }
        }
    }
}
