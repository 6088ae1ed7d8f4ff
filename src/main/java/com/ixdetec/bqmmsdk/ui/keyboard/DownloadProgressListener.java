/*
 * Mirrors download events into the recommend fragment. It finds the event's package in
 * recommendPackages, stores a state code and a progress value on it, then asks updateDownloadState
 * to redraw that package's button.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;

class DownloadProgressListener extends DownloadObserver{
    final RecommendPackageFragment owner;

    DownloadProgressListener(RecommendPackageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(DownloadEvent event) {
        // Events for packages that are not in the recommend list, such as ones already installed,
        // give -1 and are dropped. Statuses other than the three below are ignored.
        int index = owner.indexOfPackage(event.getEmoticonPackage().getGuid());
        if (index == -1) return;
        if (event.status.equals(DownloadStatus.DOWNLOADING)) {
            // State code 2 marks the package as downloading. A progress of -1, set on the other
            // branches, means there is no progress to show.
            float progress = event.getProgress()
                    / event.getTotalSize();
            owner.recommendPackages.get(index).setDownloadpro(progress);
            owner.recommendPackages.get(index).setDownstate("2");
            owner.updateDownloadState(index, event, true,
                    progress);
        } else if(event.status.equals(DownloadStatus.DONE)) {
            // Done stores code 1 and fail stores code 0. Both set progress to -1, so a rebuilt
            // page shows no stale percentage.
            owner.recommendPackages.get(index).setDownstate("1");
            owner.recommendPackages.get(index).setDownloadpro(-1);
            owner.updateDownloadState(index, event, false, -1);
        } else if(event.status.equals(DownloadStatus.FAIL)){
            owner.recommendPackages.get(index).setDownstate("0");
            owner.recommendPackages.get(index).setDownloadpro(-1);
            owner.updateDownloadState(index, event, false, -1);
        }
    }

}
