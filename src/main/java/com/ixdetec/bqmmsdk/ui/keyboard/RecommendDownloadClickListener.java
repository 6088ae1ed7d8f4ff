/*
 * Handles a tap on one recommend page's download button. With no network it shows a toast.
 * Otherwise it queues a downloading event for its package, marks the model as downloading, puts
 * the button into a disabled in-progress state, and counts the event with the package id and page
 * index.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

import com.ixdetec.baseframe.utils.NetworkUtils;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.bqmmsdk.utils.DownloadEvent;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class RecommendDownloadClickListener implements View.OnClickListener {
    final RecommendPackageFragment owner;
    final EmoticonPackage packageInfo;
    /**
     * Page position bound when the page is built. It indexes both recommendPackages and pageViews,
     * which are filled in the same order.
     */
    final int index;

    RecommendDownloadClickListener(RecommendPackageFragment owner,
                                   EmoticonPackage packageInfo, int index) {
        this.owner = owner;
        this.packageInfo = packageInfo;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(owner.context)) {
            FileUtils.showToast(owner.context, "请检查您的网络连接");
        } else {
            DownloadEvent event = new DownloadEvent();
            event.status = DownloadStatus.DOWNLOADING;
            event.setEmoticonPackage(packageInfo);
            DownloadManager.getInstance().addDownload(event);
            // State code 2 makes a later rebuild of the page show the downloading state as well.
            owner.recommendPackages.get(index).setDownstate("2");
            // The button is found by the same fixed id that updateDownloadState uses, and is
            // skipped if the view is missing or of another type.
            View view = owner.pageViews.get(index).findViewById(0x17000003);
            if (view instanceof DownloadButton) {
                DownloadButton button = (DownloadButton) view;
                button.setState(1);
                button.setEnabled(false);
                button.setCurrentText("下载中");
            }
            BQMMEventParam param = new BQMMEventParam();
            param.setPackageId(packageInfo.getGuid());
            param.setIndex(index);
            Analytics.countEventWithParam(owner.context,
                    AnalyticsEvent.downloadRecommendPackage.toString(),
                    param);
        }
    }
}
