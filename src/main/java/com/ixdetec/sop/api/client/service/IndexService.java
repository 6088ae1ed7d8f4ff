/*
 * Fetches the banner for a code with a GET to "/banner", typed so that the result is an
 * AdBannerInfo.
 */
package com.ixdetec.sop.api.client.service;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;

/**
 * The store's banner.
 */
public class IndexService extends AbstractApiClient<AdBannerInfo> {

    public void getIndex(String code, String appVersion, String platform, String userToken,
            ResultCallback<AdBannerInfo> callback) {
        get("/banner", params(appVersion, platform, userToken, "code", code), true, callback);
    }
}
