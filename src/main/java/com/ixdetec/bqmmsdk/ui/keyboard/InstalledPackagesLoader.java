/*
 * Reads the installed package ids on the thread started by loadInstalledPackages and passes them
 * to the fragment's handler as message 74503.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Message;

class InstalledPackagesLoader implements Runnable {
    final RecommendPackageFragment owner;

    InstalledPackagesLoader(RecommendPackageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.obj = owner.getInstalledPackageIds();
        message.what = 74503;

        owner.handler.sendMessage(message);
    }
}
