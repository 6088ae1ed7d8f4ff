/*
 * Second step of AbstractApiClient.post: it adds access_token, timestamp and signature to the form
 * map, queues the map as a post, and passes the reply to SignedPostResponseHandler.
 */
package com.ixdetec.sop.api.client;

import java.util.HashMap;
import java.util.Map;

class SignedPostListener implements TokenListener {
    
    final AbstractApiClient client;
    final Map map;
    final String path;
    final ResultCallback callback;
    
    SignedPostListener(AbstractApiClient client, Map map, String path, ResultCallback callback) {
        this.client = client;
        this.map = map;
        this.path = path;
        this.callback = callback;
    }
    
    @Override
    public void onToken(String token) {
        // Copied before the puts below, since those mutate the caller's map. A retry from this
        // copy re-signs clean pairs rather than pairs that still carry the old signature and
        // timestamp.
        Map retryParams = new HashMap();
        retryParams.putAll(map);
        
        map.put("access_token", token);
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("signature", client.sign(path, map));
        
        try {
            String uri = client.getHost() + "/" + client.getApiVersion() + path;
            client.executor.execute(uri, map, new SignedPostResponseHandler(this, retryParams));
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
