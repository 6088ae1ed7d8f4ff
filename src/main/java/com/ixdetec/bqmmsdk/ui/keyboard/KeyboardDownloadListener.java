/*
 * Tracks the download that initializes the keyboard. Sort events trigger a refresh on their own.
 * Any other event counts only when it concerns the first package of the loaded category; it then
 * sets the store button, the initRequested flag and the first-launch flag, and counts success or
 * failure in analytics.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;

class KeyboardDownloadListener extends DownloadObserver {
    final BQMMKeyboard owner;

    KeyboardDownloadListener(BQMMKeyboard owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(DownloadEvent event) {
        if (event.status.equals(DownloadStatus.SORT)) {
            owner.refreshByNotify(
                    "keyboard_init_sort", "", null);
            return;
        }

        // Without a loaded category there is no first package to compare against, so events that
        // arrive before initialization are ignored.
        if (owner.packageCategory == null)
            return;

        // Only the category's first package drives this state. It is the package whose detail
        // KeyboardInitCallback requests.
        if (event.getEmoticonPackage().getGuid()
                .equals(owner.packageCategory.getEmoticonPackages().get(0).getGuid())) {
            KJLoger.debug(event.status.name());
            if (event.status.equals(DownloadStatus.DOWNLOADING)) {
                owner.storeButton.setEnabled(false);
            } else {
                // On success the package is marked downloaded (code 1) and initRequested is
                // cleared, as the failure branch also does.
                if (event.status.equals(DownloadStatus.DONE)) {
                    owner.packageCategory.getEmoticonPackages().get(0).setDownstate("1");

                    owner.setFirstLaunch(true);

                    owner.storeButton.setEnabled(true);
                    owner.initRequested = false;

                    Analytics.countEvent(owner.context,
                            AnalyticsEvent.initializeKeyboardSuccess.toString());
                } else if (event.status.equals(DownloadStatus.FAIL)) {
                    owner.initRequested = false;
                    owner.refreshByNotify(
                            "keyboard_init_fail", "", null);

                    Analytics.countEvent(owner.context,
                            AnalyticsEvent.initializeKeyboardFail.toString());
                }
            }
        }
    }
}
