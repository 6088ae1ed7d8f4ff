/*
 * Typed with String, so callbacks receive each result as text. Each method is a thin wrapper: it
 * names an endpoint path, passes appVersion, platform and userToken to the inherited params
 * helper, and adds its own key-value pairs. The package query posts parameters only; the usage and
 * event reports upload a request object along with those parameters.
 */
package com.ixdetec.sop.api.client.core;

import android.content.Context;

import com.ixdetec.sop.api.client.AbstractApiClient;
import com.ixdetec.sop.api.client.ResultCallback;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;

/**
 * Reports to the server: package downloads, sent emojis and analytics events.
 */
public class ApiService extends AbstractApiClient<String> {

    public void queryPackage(String packageId, String action, String platform, String appVersion, String userToken,
            ResultCallback<String> callback) {
        // params takes alternating keys and values after its first three arguments: "package_id",
        // packageId, then "action", action.
        post("/package/query", params(appVersion, platform, userToken, "package_id", packageId, "action", action),
                callback);
    }

    public void reportEmojiUsage(Context context, EmoticionUsageRequest request, String platform, String appVersion,
            String userToken, ResultCallback<String> callback) {
        // The request object is uploaded together with the common parameters, which is why this
        // method needs a context.
        uploadObject(context, "/usage", request, params(appVersion, platform, userToken), callback);
    }

    public void reportEvents(Context context, EventRequest request, String platform, String appVersion,
            String userToken, ResultCallback<String> callback) {
        uploadObject(context, "/events", request, params(appVersion, platform, userToken), callback);
    }
}
