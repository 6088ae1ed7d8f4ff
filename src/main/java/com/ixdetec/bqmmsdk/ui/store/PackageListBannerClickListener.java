/*
 * Opens the package detail screen for the banner at the list's current position. It first checks
 * the local package store by guid and sets the package's download state to "1" when a local copy
 * exists, or "0" otherwise, so the detail screen receives a current state. The package is passed
 * to EmojiPackageDetail as a serializable extra. A banner-click event records its guid and a
 * one-based index.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.analytics.Analytics;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class PackageListBannerClickListener implements View.OnClickListener {
    final EmojiPackageList packageList;

    PackageListBannerClickListener(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void onClick(View v) {
        EmoticonPackage ep = packageList.packages.get(packageList.position);
        List<EmojiPackage> localPackageList = packageList.packageRepository
                .getEmojiPackagesByGuid(ep.getGuid());
        // Even a single locally stored package with this guid counts as downloaded.
        if (localPackageList.size() > 0) {
            ep.setDownstate("1");
        } else {
            ep.setDownstate("0");
        }
        Intent intent = new Intent(packageList, EmojiPackageDetail.class);
        Bundle b = new Bundle();
        if (ep != null) {
            b.putSerializable("EmoticionPackages", ep);
            intent.putExtras(b);
            packageList.openActivity(packageList, intent);

            BQMMEventParam eventParams=new BQMMEventParam();
            eventParams.setPackageId(ep.getGuid());
            // clickedIndex is zero-based, so the first banner is reported as index 1.
            eventParams.setIndex(packageList.clickedIndex+1);
            Analytics.countEventWithParam(packageList,AnalyticsEvent.clickShopBanner.toString(),eventParams);

        }

    }
}
