/*
 * Handles the ad banner reply for the package store list. A successful reply with data stores the
 * banner info, hides the banner error view, binds the banner packages and sets bannerLoaded. Once
 * categoriesLoaded is also true, timing of the shop page visit starts and firstVisit is cleared.
 * Null data, a non-zero code or a transport error hides the empty layout, shows the failed layout
 * and clears bannerLoaded.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;

class PackageListAdBannerCallback implements ResultCallback<AdBannerInfo> {
    final EmojiPackageList packageList;

    PackageListAdBannerCallback(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void onSuccess(ApiResult<AdBannerInfo> result) {
        if (result.getCode() == 0) {
            // Any zero code hides the failed layout first, even when the data turns out to be null
            // and the layout is shown again below.
            packageList.failedLayout.setVisibility(View.GONE);
            if (result.getData() != null) {
                packageList.adBanner = result.getData();
                packageList.bannerErrorView.setVisibility(View.GONE);
                packageList.bindBanners(packageList.adBanner
                        .getEmoticionPackages());
                // Because bannerLoaded is set just before, the check below depends only on
                // categoriesLoaded.
                packageList.bannerLoaded = true;
                if (packageList.categoriesLoaded && packageList.bannerLoaded) {
                    Analytics.startPage(packageList.context,
                            AnalyticsEvent.visitTimeOnShopPage
                                    .toString());
                    // firstVisit is cleared once both the banner and the categories have loaded.
                    packageList.firstVisit = false;
                }

            } else {
                packageList.emptyLayout.setVisibility(View.GONE);
                packageList.failedLayout.setVisibility(View.VISIBLE);
                packageList.bannerLoaded = false;
            }
        } else {
            packageList.emptyLayout.setVisibility(View.GONE);
            packageList.failedLayout.setVisibility(View.VISIBLE);
            packageList.bannerLoaded = false;
            // Only the non-zero code path writes a debug log; the null-data path and the error
            // path do not.
            KJLoger.debug("errorcode=" + result.getCode()
                    + " when getAdBanner");
        }

    }

    @Override
    public void onError(Throwable error) {
        packageList.emptyLayout.setVisibility(View.GONE);
        packageList.failedLayout.setVisibility(View.VISIBLE);
        packageList.bannerLoaded = false;
    }
}
