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
        // Unlike post, the caller's map is never changed; this copy feeds retries.
        Map callbackKeeper = new HashMap();
        callbackKeeper.putAll(map);
        
        Map signKeeper = new HashMap();
        // Without withQuery the caller's params are neither signed nor sent; only access_token,
        // timestamp and signature go in the query string.
        if (withQuery) {
            signKeeper.putAll(map);
        }
        signKeeper.put("access_token", token);
        signKeeper.put("timestamp", System.currentTimeMillis() + "");
        signKeeper.put("signature", client.sign(path, signKeeper));
        
        try {
            String uri = client.getHost() + "" + "/" + client.getApiVersion() + path;
            uri = uri + "?" + UrlUtils.buildQuery(signKeeper);
            // Sent through executeWithBody with an empty body and byPost false.
            client.executor.executeWithBody(uri, withQuery ? "" : "", new SignedGetResponseHandler(this, callbackKeeper));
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
