/*
 * Keeps the store list's package entries and download buttons in step with download events. Events
 * are ignored while the adapter is null. Each event's package guid is resolved through
 * findPackagePosition to a "category@index" string, or to null. For a package that is found, the
 * listener writes progress and download state into the shared categories data and then asks
 * updateDownloadButton to redraw that entry.
 */
package com.ixdetec.bqmmsdk.ui.store;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;

class PackageListDownloadListener extends DownloadObserver {
    final EmojiPackageList packageList;

    PackageListDownloadListener(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void onEvent(DownloadEvent downloadEvent) {
        if (packageList.adapter != null) {
            String state = packageList.findPackagePosition(downloadEvent
                    .getEmoticonPackage().getGuid());
            // A null result means no listed category holds the package, so the event is dropped.
            if (state == null) {
                return;
            }

            // the position comes as "category@index"
            int categoryPosition = Integer
                    .valueOf(state.split("@")[0]);
            // For "3@5" the first part selects category 3 and the second selects package 5 within
            // that category's package list.
            int position = Integer
                    .valueOf(state.split("@")[1]);
            if (downloadEvent.status.equals(DownloadStatus.DOWNLOADING)) {
                float progress = downloadEvent.getProgress();
                // Despite its name, size is the fraction done: 300 received out of 1200 gives
                // 0.25.
                float size = progress / downloadEvent.getTotalSize();

                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages()
                        .get(position).setDownloadpro(size);
                // Download state "2" is written while downloading; success writes "1" and failure
                // writes "0", and both reset progress to -1.
                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages().get(position)
                        .setDownstate("2");
                // Passing true with the fraction makes updateDownloadButton show progress; the two
                // final branches pass false and -1 instead.
                packageList.updateDownloadButton(categoryPosition, position,
                        downloadEvent, true, size);
            } else if (downloadEvent.status
                    .equals(DownloadStatus.DONE)) {
                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages()
                        .get(position).setDownstate("1");
                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages()
                        .get(position).setDownloadpro(-1);
                packageList.updateDownloadButton(categoryPosition, position,
                        downloadEvent, false, -1);
            } else if (downloadEvent.status.equals(DownloadStatus.FAIL)) {
                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages()
                        .get(position).setDownstate("0");
                packageList.categories
                        .get(categoryPosition)
                        .getEmoticonPackages()
                        .get(position).setDownloadpro(-1);
                packageList.updateDownloadButton(categoryPosition, position,
                        downloadEvent, false, -1);
            }

        }
    }
}
