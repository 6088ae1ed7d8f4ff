/*
 * Extends BaseApi with host, app id and secret, and fills in init by registering one new instance
 * of each service class. BaseApi decides when init runs and how a caller reaches a registered
 * service.
 */
package com.ixdetec.sop.api.client.core;

import com.ixdetec.sop.api.client.BaseApi;
import com.ixdetec.sop.api.client.service.IndexService;
import com.ixdetec.sop.api.client.service.PackageService;
import com.ixdetec.sop.api.service.open.KeyboardConfigService;
import com.ixdetec.sop.api.services.open.EmojiApi;
import com.ixdetec.sop.api.services.open.PackageApi;

/**
 * The emoticon server's client: one registered service per kind of result.
 */
public class ApiClient extends BaseApi {

    public ApiClient(String host, String appId, String appSecret) {
        super(host, appId, appSecret);
    }

    @Override
    protected void init() {
        register(new ApiService());
        register(new EmojiApi());
        register(new PackageApi());
        register(new PackageService());
        register(new IndexService());
        register(new KeyboardConfigService());
    }
}
