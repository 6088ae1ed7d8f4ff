/*
 * Looks up emoticons by their codes. The three public batch methods differ only in the size value
 * they send ("all", "big" or "small"). All of them go through fetchByCodes, which puts the codes
 * in a BatchQueryRequest and uploads it with the common values as parameters. A single code is
 * fetched instead with a GET on /emoticon. Results arrive through the caller's ResultCallback, and
 * the class keeps no state of its own.
 */
package com.ixdetec.sop.api.services.open;

import android.content.Context;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

/**
 * Emoticons by code: a batch lookup answers one entry per code, in order (data_list); a single
 * lookup answers one (data).
 */
public class EmojiApi extends AbstractApiClient<Emoticon> {

    public void fetchEmojisByCodes(Context context, List<String> codes, String appVersion, String platform,
            String userToken, ResultCallback<Emoticon> callback) {
        fetchByCodes(context, "all", codes, appVersion, platform, userToken, callback);
    }

    public void fetchBigEmojisByCodes(Context context, List<String> codes, String appVersion, String platform,
            String userToken, ResultCallback<Emoticon> callback) {
        fetchByCodes(context, "big", codes, appVersion, platform, userToken, callback);
    }

    public void fetchSmallEmojisByCodes(Context context, List<String> codes, String appVersion, String platform,
            String userToken, ResultCallback<Emoticon> callback) {
        fetchByCodes(context, "small", codes, appVersion, platform, userToken, callback);
    }

    /**
     * Takes no Context, unlike the batch methods, which need one for uploadObject.
     */
    public void getEmoticonByCode(String code, String appVersion, String platform, String userToken,
            ResultCallback<Emoticon> callback) {
        get("/emoticon", params(appVersion, platform, userToken, "code", code), true, callback);
    }

    /**
     * The size value joins the common parameters, while the codes go into the uploaded
     * BatchQueryRequest. An empty or null list is passed through with no check here.
     */
    private void fetchByCodes(Context context, String size, List<String> codes, String appVersion, String platform,
            String userToken, ResultCallback<Emoticon> callback) {
        BatchQueryRequest request = new BatchQueryRequest();
        request.setCodes(codes);
        uploadObject(context, "/emoticons/batch", request, params(appVersion, platform, userToken, "size", size),
                callback);
    }
}
