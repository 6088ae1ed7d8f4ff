/*
 * Handles the reply to a signed post. Unlike the get and upload handlers, it reports only the
 * SUCCESS code through onSuccess. Any other code except an expired token becomes an IOException
 * carrying the server's message. An expired token clears the cache and reruns the post from the
 * unsigned pairs, and each further expired reply starts another round.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.ResultCode;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

class SignedPostResponseHandler implements ResponseCallback {
    
    final SignedPostListener parent;
    final Map params;
    
    SignedPostResponseHandler(SignedPostListener parent, Map params) {
        this.parent = parent;
        this.params = params;
    }
    
    @Override
    public void onResponse(String response) {
        try {
            ApiResult result = JsonUtils.parse(response, parent.client.modelClass);
            
            if (result == null) {
                
                parent.client.post(parent.path, params, parent.callback);
                
            } else if (result.getCode().intValue() == ResultCode.TOKEN_EXPIRED.intValue()) {
                
                parent.client.tokenCache.clearToken();
                parent.client.post(parent.path, params, parent.callback);
                
            } else if (result.getCode().intValue() == ResultCode.SUCCESS.intValue()) {
                
                parent.callback.onSuccess(result);
            } else {
                parent.callback.onError(new IOException(result.getMessage()));
            }
        } catch (JSONException e) {
            parent.callback.onError(e);
        }
    }
    
    @Override
    public void onError(Throwable t) {
        parent.callback.onError(t);
    }
}
