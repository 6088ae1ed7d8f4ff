/*
 * Second step of AbstractApiClient.get. Once a token is known, it builds a signed query string,
 * sends the call through the executor with an empty body, and hands the reply to
 * SignedGetResponseHandler. Token failures and send failures go straight to the caller's
 * ResultCallback.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

class SignedGetListener implements TokenListener {
    
    final AbstractApiClient client;
    final Map map;
    final boolean withQuery;
    final String path;
    final ResultCallback callback;
    
    SignedGetListener(
            AbstractApiClient client, Map map, boolean signWithQuery, String path, ResultCallback callback) {
        this.client = client;
        this.map = map;
        this.withQuery = signWithQuery;
        this.path = path;
        this.callback = callback;
    }
    
    @Override
    public void onToken(String token) {
        // A copy of the caller's pairs, taken before signing, from which a retry starts.
        Map retryParams = new HashMap();
        retryParams.putAll(map);
        
        Map query = new HashMap();
        // When withQuery is false, the caller's pairs are neither signed nor sent.
        if (withQuery) {
            query.putAll(map);
        }
        query.put("access_token", token);
        query.put("timestamp", System.currentTimeMillis() + "");
        // The signature covers access_token, timestamp and any caller pairs, because it is
        // computed before the signature key is added.
        query.put("signature", client.sign(path, query));
        
        try {
            String uri = client.getHost() + "/" + client.getApiVersion() + path;
            uri = uri + "?" + UrlUtils.buildQuery(query);
            client.executor.executeWithBody(uri, "", new SignedGetResponseHandler(this, retryParams));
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
