/*
 * Second step of AbstractApiClient.uploadRaw. It signs the query map as a post does, but puts the
 * signed pairs in the URL and sends the body through executeWithBody. The reply goes to
 * SignedUploadResponseHandler, which may call uploadRaw again with the same body and context.
 */
package com.ixdetec.sop.api.client;

import android.content.Context;

import com.ixdetec.sop.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

class SignedUploadListener implements TokenListener {
    
    final AbstractApiClient client;
    final Map params;
    final String path;
    final String body;
    /**
     * Kept only to pass back to uploadRaw on a retry.
     */
    final Context context;
    final ResultCallback callback;
    
    SignedUploadListener(AbstractApiClient client, Map params, String path, String body, Context context,
            ResultCallback callback) {
        this.client = client;
        this.params = params;
        this.path = path;
        this.body = body;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public void onToken(String token) {
        // An unsigned copy for a retry; the puts below mutate the caller's query map.
        Map retryParams = new HashMap();
        retryParams.putAll(params);
        
        params.put("access_token", token);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("signature", client.sign(path, params));
        
        try {
            String uri = client.getHost() + "/" + client.getApiVersion() + path;
            uri = uri + "?" + UrlUtils.buildQuery(params);
            client.executor.executeWithBody(uri, body, new SignedUploadResponseHandler(this, retryParams));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
    
    @Override
    public void onError(Throwable t) {
        callback.onError(t);
    }
}
