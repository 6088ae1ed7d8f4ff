/*
 * Runs fragment work on the handler's thread. Message 74503 carries installed package ids to
 * filter, and 74504 tells packageListener that nothing is left to download.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RecommendHandler extends Handler {
    final RecommendPackageFragment owner;

    RecommendHandler(RecommendPackageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 74503 :
                // The list comes from InstalledPackagesLoader, so this cast matches what it puts
                // in obj.
                List<String> packageExist = (List<String>) msg.obj;
                owner.filterUndownloadedPackages(packageExist);
                break;
            case 74504 :
                if (owner.packageListener != null)
                    owner.packageListener.onPackageAllDownload();
                break;
        }
    }
}
