/*
 * Receives the server reply with a package's emoticons for the package detail screen. On success
 * with data it stores the emoticon list on both the EmojiPackageDetail and its package object,
 * hides the failure layout, builds the grid and counts a success event. Null data, a non-zero code
 * or a transport error shows the failure layout instead, and PackageDetailRetryClickListener
 * reloads from there.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

class PackageDetailLoadCallback implements ResultCallback<EmoticonPackage> {
    final EmojiPackageDetail packageDetail;

    PackageDetailLoadCallback(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public void onSuccess(ApiResult<EmoticonPackage> result) {
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                packageDetail.emoticons = result.getData()
                        .getEmoticions();
                // The same list is attached to the package object, and setupGrid runs only after
                // both references are set.
                packageDetail.emoticonPackage.setEmoticions(packageDetail.emoticons);
                packageDetail.failedLoadLayout.setVisibility(View.GONE);
                packageDetail.setupGrid();
                Analytics.countEvent(packageDetail.context,AnalyticsEvent.loadPackageDetailPageSuccess.toString());
            } else {
                packageDetail.failedLoadLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A non-zero code shows the failure layout, logs and counts a failure.
            packageDetail.failedLoadLayout.setVisibility(View.VISIBLE);
            KJLoger.debug("errorcode=" + result.getCode()
                    + "when getPackageEmoticion");
            Analytics.countEvent(packageDetail.context,AnalyticsEvent.loadPackageDetailPageFail.toString());
        }
    }

    @Override
    public void onError(Throwable error) {
        packageDetail.failedLoadLayout.setVisibility(View.VISIBLE);
        Analytics.countEvent(packageDetail.context,AnalyticsEvent.loadPackageDetailPageFail.toString());
    }
}
