/*
 * Retry button on the store list: it sets the empty layout's error type to 2, reloads everything
 * through loadAll and then hides the failed layout.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;

class PackageListRetryClickListener implements View.OnClickListener {
    final EmojiPackageList packageList;

    PackageListRetryClickListener(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void onClick(View v) {
        packageList.emptyLayout.setErrorType(2);
        packageList.loadAll();
        packageList.failedLayout.setVisibility(View.GONE);
    }
}
