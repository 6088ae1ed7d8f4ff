/*
 * Handles the reply to a signed get. An expired-token code clears the shared cache and reruns the
 * whole get with the unsigned pairs, which fetches a fresh token first. Any other code, error
 * codes included, reaches onSuccess, so callers must check the result's code.
 */
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.ResultCode;

import java.util.Map;

import org.json.JSONException;

class SignedGetResponseHandler implements ResponseCallback {
    
    final SignedGetListener parent;
    final Map params;
    
    SignedGetResponseHandler(SignedGetListener parent, Map params) {
        this.parent = parent;
        this.params = params;
    }
    
    @Override
    public void onResponse(String response) {
        try {
            ApiResult result = JsonUtils.parse(response, parent.client.modelClass);
            
            // A null result also reruns the get.
            if (result == null) {
                
                parent.client.get(parent.path, params, this.parent.withQuery, parent.callback);
                
            } else if (result.getCode().intValue() == ResultCode.TOKEN_EXPIRED.intValue()) {
                
                parent.client.tokenCache.clearToken();
                parent.client.get(parent.path, params, this.parent.withQuery, parent.callback);
                
            } else {
                
                parent.callback.onSuccess(result);
            }
        } catch (JSONException e) {
            // Reply text that is not valid JSON, or that lacks a required key, is reported through
            // onError.
            parent.callback.onError(e);
        }
    }
    
    @Override
    public void onError(Throwable t) {
        parent.callback.onError(t);
    }
}
