/*
 * Fetches the keyboard's settings from /keyboard/config and hands the parsed NewEmojiTip to the
 * caller's callback; the class keeps no state of its own.
 */
package com.ixdetec.sop.api.service.open;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

/**
 * The keyboard's settings from the server: how many new emojis to announce.
 */
public class KeyboardConfigService extends AbstractApiClient<NewEmojiTip> {

    /**
     * Sends only the three common values, with no extra key/value pairs.
     */
    public void fetchConfig(String appVersion, String platform, String userToken,
            ResultCallback<NewEmojiTip> callback) {
        get("/keyboard/config", params(appVersion, platform, userToken), true, callback);
    }
}
