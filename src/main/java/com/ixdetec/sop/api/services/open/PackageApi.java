/*
 * Fetches package categories from the server. fetchPackages asks /category for one category by its
 * code, and the recommend and preload shortcuts only fix that code. getCategories lists all
 * categories from /categories. getCategoryDetailOfRecommend builds its own parameter map instead
 * of using params. Every answer arrives through the caller's callback.
 */
package com.ixdetec.sop.api.services.open;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * Package categories: one by its code (data), or the store's list (data_list).
 */
public class PackageApi extends AbstractApiClient<PackageCategory> {

    public void fetchPackages(String code, String appVersion, String platform, String userToken,
            ResultCallback<PackageCategory> callback) {
        get("/category", params(appVersion, platform, userToken, "code", code), true, callback);
    }

    /** The recommended packages. */
    public void fetchEmoticonPackages(String appVersion, String platform, String userToken,
            ResultCallback<PackageCategory> callback) {
        fetchPackages("recommend", appVersion, platform, userToken, callback);
    }

    /** The preload package. */
    public void fetchEmojiPackages(String appVersion, String platform, String userToken,
            ResultCallback<PackageCategory> callback) {
        fetchPackages("preload", appVersion, platform, userToken, callback);
    }

    /** The recommended packages for the user; the app key and secret are not sent. */
    public void getCategoryDetailOfRecommend(String appKey, String appSecret, String userId,
            ResultCallback<PackageCategory> callback) {
        // Because the map is built by hand, no app version, platform or token goes with this
        // request, only uid and the recommend code.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", userId);
        map.put("code", "recommend");
        get("/category", map, true, callback);
    }

    public void getCategories(String appVersion, String platform, String userToken,
            ResultCallback<PackageCategory> callback) {
        get("/categories", params(appVersion, platform, userToken), true, callback);
    }
}
