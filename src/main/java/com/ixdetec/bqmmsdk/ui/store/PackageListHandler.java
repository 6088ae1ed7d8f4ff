/*
 * Message handler for the store list. Message code 74502 passes the list in msg.obj to
 * applyDownloadStates, and code 0 moves the banner pager forward by one page. Any other code is
 * ignored.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class PackageListHandler extends Handler {
    final EmojiPackageList packageList;

    PackageListHandler(EmojiPackageList list) {
        this.packageList = list;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 74502: {
                List packages = (List) msg.obj;
                packageList.applyDownloadStates(packages);
            }
            break;
            // turn the banner to the next page
            case 0:
                packageList.bannerPager.setCurrentItem(packageList.bannerPager
                        .getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }
}
