/*
 * Posts an empty message to the package list's banner handler while holding the banner pager's
 * lock; the handler then processes it on its own thread.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.os.Message;

class EmojiPackageListRefresher implements Runnable {
    final EmojiPackageList packageList;

    EmojiPackageListRefresher(EmojiPackageList packageList) {
        this.packageList = packageList;
    }

    @Override
    public void run() {
        synchronized (packageList.bannerPager) {
            Message msg = packageList.bannerHandler.obtainMessage();
            msg.sendToTarget();
        }
    }
}
