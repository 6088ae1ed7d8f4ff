/*
 * Callbacks for all packages downloaded and for received recommended package data.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

public interface PackageDownloadListener {
    void onPackageAllDownload();

    void onInitDataFinish(List<EmoticonPackage> packages);
}
