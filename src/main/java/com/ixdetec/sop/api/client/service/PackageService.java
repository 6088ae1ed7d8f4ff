/*
 * Three GET requests keyed by package id, all typed to EmoticonPackage. getDownloadInfo forwards
 * to getPackageEmoticons unchanged, so both reach "/package/emoticons" with the same parameters.
 */
package com.ixdetec.sop.api.client.service;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * One package: its header, or its header with its emoticons.
 */
public class PackageService extends AbstractApiClient<EmoticonPackage> {

    public void getPackageEmoticons(String packageId, String appVersion, String platform, String userToken,
            ResultCallback<EmoticonPackage> callback) {
        get("/package/emoticons", params(appVersion, platform, userToken, "package_id", packageId), true, callback);
    }

    /**
     * Takes the same parameters as getPackageEmoticons; only the path differs.
     */
    public void getPackageInfo(String packageId, String appVersion, String platform, String userToken,
            ResultCallback<EmoticonPackage> callback) {
        get("/package", params(appVersion, platform, userToken, "package_id", packageId), true, callback);
    }

    /** The emoticons a download needs. */
    public void getDownloadInfo(String packageId, String appVersion, String platform, String userToken,
            ResultCallback<EmoticonPackage> callback) {
        getPackageEmoticons(packageId, appVersion, platform, userToken, callback);
    }
}
