/*
 * Receives the recommend category. On code 0 it stores the package list, tells packageListener,
 * records each package id in preferences and starts the installed-package check. On a bad code or
 * an error it calls onPackageAllDownload, the same signal sent when nothing is left to download.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

class RecommendCategoryCallback implements ResultCallback<PackageCategory> {
    final RecommendPackageFragment owner;

    RecommendCategoryCallback(RecommendPackageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResult<PackageCategory> result) {
        if (result.getCode().intValue() == 0) {
            owner.packages = result.getData().getEmoticonPackages();
            if (owner.packageListener != null)
                owner.packageListener.onInitDataFinish(owner.packages);
            // Each id is stored in the recommend_package preferences with itself as both key and
            // value.
            for (int i = 0; i < owner.packages.size(); i++) {
                PreferenceUtils.putString(owner.context, "recommend_package",
                        owner.packages.get(i).getGuid(), owner.packages.get(i).getGuid());
            }
            // Filtering against installed packages continues on a background thread and comes back
            // through the handler.
            owner.loadInstalledPackages();
        } else {
            KJLoger.debug("errorcode ="
                    + result.getCode() + " when getCategoryDetailofRecommend");
            if (owner.packageListener != null)
                owner.packageListener.onPackageAllDownload();
        }
    }

    @Override
    public void onError(Throwable error) {
        KJLoger.debug("onError when getCategoryDetailofRecommend");
        if (owner.packageListener != null)
            owner.packageListener.onPackageAllDownload();
    }
}
