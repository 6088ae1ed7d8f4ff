/*
 * Retry button on the package detail screen: it hides the failure layout and calls bindPackageInfo
 * to request the package data again.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

class PackageDetailRetryClickListener implements View.OnClickListener {
    final EmojiPackageDetail packageDetail;

    PackageDetailRetryClickListener(EmojiPackageDetail detail) {
        this.packageDetail = detail;
    }

    @Override
    public void onClick(View v) {
        packageDetail.failedLoadLayout.setVisibility(View.GONE);
        packageDetail.bindPackageInfo();
    }
}
